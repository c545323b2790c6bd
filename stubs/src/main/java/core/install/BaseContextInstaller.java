// Stand-in for core.install.BaseContextInstaller (base-context installer library), not the real library: it only records the call.
package core.install;

import android.content.Context;

public class BaseContextInstaller {
    public static boolean installed;

    public static void install(Context context) {
        installed = true;
    }
}
