/*
 * Makes BackendServer a JUnit rule: around the wrapped tests it starts the server and publishes
 * its URL in mds.server.url. In finally it stops the server and removes the property, even when
 * the tests fail.
 */
package com.jallalor.mds;

import org.junit.rules.TestRule;
import org.junit.runner.Description;
import org.junit.runners.model.Statement;

import stub.backend.BackendServer;

/**
 * The backend stand-in for one test class (as a @ClassRule): started on a free port of 127.0.0.1
 * with the app's server setting pointed at it, stopped and the setting cleared after the class.
 */
public class TestBackend extends BackendServer implements TestRule {

    @Override
    public Statement apply(Statement base, Description description) {
        return new Statement() {
            @Override
            public void evaluate() throws Throwable {
                start(0);
                // Set after start, because url() depends on the port picked.
                System.setProperty("mds.server.url", url());
                try {
                    base.evaluate();
                } finally {
                    stop();
                    System.clearProperty("mds.server.url");
                }
            }
        };
    }
}
