// Stand-in for cn.leo.messenger.b (the messenger library's init, compiled name), not the real library: it only records the call.
package cn.leo.messenger;

import android.app.Application;

public class b {
    public static int initCount;

    public static void a(Application application) {
        initCount++;
    }
}
