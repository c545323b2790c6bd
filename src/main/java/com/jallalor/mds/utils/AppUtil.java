/*
 * Static UI helpers for the login and diagnosis screens: network state, hiding the keyboard,
 * loading a saved user, sizing a window, and building the path shown above menus. addLeader and
 * showPath share a map from depth index to caption.
 */
package com.jallalor.mds.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.jallalor.mds.sdk.okhttp.utils.NetWorkUtils;
import com.jallalor.mds.sdk.util.DisplayUtils;

import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import legacy.user.account.data.SavedUser;

public class AppUtil {

    /** 0 无网络，1 WIFI，2 移动网络 */
    public static int getNetworkState(Context context) {
        return NetWorkUtils.isNetworkAvailable(context);
    }

    /** 离开登录页：收起软键盘 */
    public static void leaveLogin(Context context) {
        // A context that isn't an Activity has no focused view to take the keyboard from, so the
        // call does nothing.
        if (!(context instanceof Activity)) {
            return;
        }
        View focus = ((Activity) context).getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (focus != null && imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /** 读取旧版本保存的 USER.dat（Java 序列化的 SavedUser） */
    public static SavedUser readUserFile(String path) throws Exception {
        // try-with-resources closes the file; any read, class or cast error reaches the caller.
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(path))) {
            return (SavedUser) in.readObject();
        }
    }

    /** 按屏幕短边和长边的比例设置窗口大小，与 DisplayUtils.setDialogSize 相同 */
    public static void setActivityWindowSize(Activity activity, Context context, double percent1, double percent2) {
        int w = DisplayUtils.getScreenWidth(activity);
        int h = DisplayUtils.getScreenHeight(activity);
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Width scales the shorter side and height the longer side, so orientation doesn't matter.
        // On 1080×1920 with 0.8 and 0.5, the window is 864×960.
        lp.width = (int) (Math.min(w, h) * percent1);
        lp.height = (int) (Math.max(w, h) * percent2);
        activity.getWindow().setAttributes(lp);
    }

    /** 在导航路径末尾加一级标题 */
    public static Map<Integer, String> addLeader(Map<Integer, String> leaderMap, String caption) {
        if (leaderMap == null) {
            leaderMap = new HashMap<>();
        }
        // The key is the current size, so a map with keys 0 and 1 gets the new caption at 2. A
        // null map is replaced by a new one, so callers must use the return value.
        leaderMap.put(leaderMap.size(), caption);
        return leaderMap;
    }

    /** 显示导航路径，如 "汽车诊断 > 大众 > 发动机" */
    public static void showPath(Map<Integer, String> leaderMap, Context context, TextView pathView) {
        StringBuilder path = new StringBuilder();
        if (leaderMap != null) {
            // TreeMap orders captions by key, so depth decides their order rather than hash order.
            for (String caption : new TreeMap<>(leaderMap).values()) {
                if (path.length() > 0) {
                    path.append(" > ");
                }
                path.append(caption);
            }
        }
        // A null map gives an empty path.
        pathView.setText(path.toString());
    }
}
