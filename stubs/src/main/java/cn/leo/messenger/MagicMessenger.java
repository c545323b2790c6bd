// Stand-in for cn.leo.messenger.MagicMessenger (the messenger library's init), not the real library: it only records the call.
package cn.leo.messenger;

import android.app.Application;

public class MagicMessenger {
    public static int initCount;

    public static void init(Application application) {
        initCount++;
    }
}
