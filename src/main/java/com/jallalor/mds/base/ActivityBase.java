/*
 * Common base for the app's screens, building the whole window in code. The window is a vertical
 * LinearLayout holding the TitleBar, the path row, the connection row and then the subclass
 * layout, which takes all remaining height. onCreate registers the activity with the application's
 * list, onDestroy removes it, and onResume refreshes the connection text. Subclasses must call
 * super.onCreate before they touch mTitleBar, mLead or their own views.
 */
package com.jallalor.mds.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.jallalor.mds.C90Application;
import com.jallalor.mds.dialog.AlertDialog;
import com.jallalor.mds.sdk.manager.AppManager;
import com.jallalor.mds.sdk.model.AppLanguage;
import com.jallalor.mds.sdk.permission.PermissionHelper;
import com.jallalor.mds.sdk.util.DisplayUtils;
import com.jallalor.mds.sdk.util.PreferenceStore;
import com.jallalor.mds.view.TitleBar;

/**
 * 界面基类：标题栏、导航路径行、VCI 连接状态行，下面是子类的布局 getLayoutId()。
 */
public abstract class ActivityBase extends FragmentActivity {
    /**
     * Set to this in onCreate; it is null before then.
     */
    protected Context context;
    protected TitleBar mTitleBar;
    /** 导航路径行 */
    protected TextView mLead;
    protected PreferenceStore mSharedFileUtils;
    /**
     * Stays null unless a subclass assigns it. Permission results are forwarded only when it is
     * set.
     */
    protected PermissionHelper mPermissionHelper;
    private TextView bluetoothStateView;

    public abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        mSharedFileUtils = PreferenceStore.getInstance(this, "shared_file");
        C90Application.getInstance().addActivity(this);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mTitleBar = new TitleBar(this);
        mTitleBar.setOnTitleBarViewClickListener(new TitleBar.OnTitleBarViewClickListener() {
            @Override
            public void onTitleBarLeftViewClickListener() {
                // The left title icon acts like the system Back key.
                onBackPressed();
            }

            @Override
            public void onTitleBarTitleTextClickListener() {
            }

            @Override
            public void onTitleBarRightViewClickListener() {
            }
        });
        mLead = new TextView(this);
        bluetoothStateView = new TextView(this);
        bluetoothStateView.setTextColor(Color.DKGRAY);
        root.addView(mTitleBar);
        root.addView(mLead);
        root.addView(bluetoothStateView);
        // The root is passed only to produce layout params. The view is attached below with height
        // 0 and weight 1, so it fills whatever space the three header rows leave.
        View content = getLayoutInflater().inflate(getLayoutId(), root, false);
        root.addView(content, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Made visible again on every resume, so a screen that hides this row must hide it again
        // after super.onResume. The text is re-read each time.
        bluetoothStateView.setVisibility(View.VISIBLE);
        bluetoothStateView.setText(AppManager.getInstance().isConnected() ? "VCI 已连接" : "VCI 未连接");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the entry from the same application list that onCreate added to through
        // addActivity.
        C90Application.getInstance().activityStack.remove(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (mPermissionHelper != null) {
            mPermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public Activity getActivity() {
        return this;
    }

    public void hideBluetoothConnectStateView() {
        bluetoothStateView.setVisibility(View.GONE);
    }

    /** 保存的语言为简体中文 */
    public boolean isChineseLanguage() {
        // Any stored id other than the simplified Chinese id gives false.
        return mSharedFileUtils.getAppLanguage() == AppLanguage.CHINESE_SIMPLE.getLanguageId();
    }

    public void startActivity(Intent intent, Class<?> cls) {
        // Sets the target class on the caller's own intent, so that intent object is changed.
        intent.setClass(this, cls);
        startActivity(intent);
    }

    /** 退出登录：清除当前用户与保存的用户 */
    public void Logout() {
        C90Application.getInstance().setLoginUser(null);
        // The stored user becomes an empty string, not null.
        mSharedFileUtils.setLoginUser("");
    }

    /**
     * 询问框：确定打开本应用的系统设置页（返回时 requestCode 为 5000），取消关闭本界面。
     */
    public void questionDlg(String message, String positiveText, String negativeText, String gravity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setMessageGravity(gravity);
        builder.setPositiveButton(positiveText, (dialog, which) -> {
            dialog.dismiss();
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:" + getPackageName()));
            // A subclass can pick up request code 5000 in onActivityResult when the user returns
            // from settings.
            startActivityForResult(intent, 5000);
        });
        builder.setNegativeButton(negativeText, (dialog, which) -> {
            dialog.dismiss();
            // Declining closes the whole screen, not only the dialog.
            finish();
        });
        Dialog dialog = builder.create();
        // Not cancelable, so Back or a tap outside cannot skip the choice.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * 提示框，widthPercent 为占屏幕短边的比例
     */
    public void tipDialog(String title, CharSequence message, int alertType, double widthPercent) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setAlertType(alertType);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setMessageGravity("left");
        // With a null listener, the builder's button only dismisses the dialog.
        builder.setPositiveButton(getString(android.R.string.ok), null);
        Dialog dialog = builder.create();
        dialog.show();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // Width is changed after show(). For example, on a 1080x1920 screen with widthPercent 0.8,
        // min(1080, 1920) × 0.8 gives 864 pixels.
        lp.width = (int) (Math.min(DisplayUtils.getScreenWidth(this), DisplayUtils.getScreenHeight(this)) * widthPercent);
        dialog.getWindow().setAttributes(lp);
    }
}
