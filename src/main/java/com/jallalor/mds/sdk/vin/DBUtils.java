/*
 * Creates a new database manager on every call, bound to the application instance and built from
 * the given DAO configuration.
 */
package com.jallalor.mds.sdk.vin;

import com.jallalor.mds.C90Application;
import com.jallalor.mds.sdk.database.DbManager;

public class DBUtils {

    /** Opens the configured database in the application's database folder. */
    public static DbManager getManager(DbManager.DaoConfig config) {
        return new DbManager(C90Application.getInstance(), config);
    }
}
