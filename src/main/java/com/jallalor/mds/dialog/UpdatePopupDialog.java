/*
 * Popup activity offering an app update described by a CheckApkUpdateBean from the intent. If the
 * stored downloaded version equals the bean's version it offers install straight away; otherwise
 * the update button starts a DownloadTask whose progress callbacks drive the progress bar and, on
 * finish, record the version and start installing. Installing on API 26 and up first checks the
 * unknown-sources permission, opening system settings and retrying from onActivityResult. A forced
 * update hides the skip button and swallows key presses.
 */
package com.jallalor.mds.dialog;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.core.content.FileProvider;

import com.jallalor.mds.base.ActivityBase;
import com.jallalor.mds.utils.AppUtil;
import com.jallalor.mds.sdk.config.AppConfig;
import com.jallalor.mds.sdk.util.ToastUtils;
import com.jallalor.mds.sdk.httpbean.CheckApkUpdateBean;
import com.jallalor.mds.sdk.okhttp.download.DownloadTask;
import com.jallalor.mds.sdk.okhttp.download.ProgressListener;
import com.jallalor.mds.sdk.okhttp.model.Progress;
import com.jpt.mds.C80.R;

import java.io.File;
import java.text.DecimalFormat;

public class UpdatePopupDialog extends ActivityBase implements View.OnClickListener, ProgressListener {
    private TextView titleView;
    private TextView versionView;
    private TextView detailView;
    private Button passButton;
    private Button updateButton;
    private View  updateView;
    /**
     * True when the stored version says this bean's APK is already on disk; onClick uses it to
     * choose between install and download.
     */
    private boolean apkDownloaded;
    private LinearLayout requestLayout;
    private LinearLayout downloadingLayout;
    private Button cancelButton;
    private Button reloadButton;
    private TextView progressText;
    private ProgressBar progressBar;
    /**
     * Name used both to save the download and to find the file when installing.
     */
    private String fileName;
    private CheckApkUpdateBean updateBean;
    /**
     * Created only in startDownload.
     */
    private DownloadTask downloadTask;
    /**
     * When true, onKeyDown consumes every key, back included, so the popup cannot be left that
     * way.
     */
    private boolean forceUpdate = false;

    @Override
    public int getLayoutId() {
        return R.layout.update_popup_layout;
    }

    private void startDownload() {
        requestLayout.setVisibility(View.GONE);
        downloadingLayout.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.VISIBLE);
        cancelButton.setText(getResources().getString(R.string.cancle));
        reloadButton.setVisibility(View.GONE);

        // Both sizes are 0, so computeProgress returns 0 and the bar starts empty.
        progressBar.setProgress(computeProgress(0, 0, progressBar.getMax()));

        DownloadTask.Builder builder = new DownloadTask.Builder();
        builder.setUrl(updateBean.getPath())
                .setSavePath(AppConfig.DOWNLOAD_DIR)
                .setFileName(fileName)
                .setProgressListener(this);
        downloadTask = builder.build();
        // 状态 5 为已下载完成，重新下载
        if (downloadTask.progress.status == Progress.FINISH) {
            downloadTask.restart();
        } else {
            downloadTask.start();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtil.setActivityWindowSize(this, context, 0.81, 0.33);
        // The caller must put the bean under "update_bean", otherwise the cast and later calls
        // fail.
        updateBean = (CheckApkUpdateBean) getIntent().getExtras().getSerializable("update_bean");
        String dWVersion = mSharedFileUtils.getDownloadedVersion();
        if (dWVersion.equals(updateBean.getVersion())) {
            apkDownloaded = true;
        } else {
            apkDownloaded = false;
        }
        initViews(apkDownloaded);
        // Outside taps do not finish the popup.
        setFinishOnTouchOutside(false);
        // 不显示标题栏
        mTitleBar.setVisibility(View.GONE);
        mLead.setVisibility(View.GONE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (forceUpdate) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * canInstall only chooses the button and detail texts; both layouts are looked up either way.
     */
    private void initViews(boolean canInstall) {
        requestLayout = (LinearLayout) findViewById(R.id.downloadRequestView);
        titleView = (TextView) findViewById(R.id.dialog_title);
        versionView = (TextView) findViewById(R.id.dialog_version);
        detailView = (TextView) findViewById(R.id.textviewdetail);
        passButton = (Button) findViewById(R.id.dialog_pass);
        updateButton = (Button) findViewById(R.id.dialog_update);
        updateView = findViewById(R.id.viewUpdate);
        LinearLayout update_popup = findViewById(R.id.update_popup);
        passButton.setOnClickListener(this);
        updateButton.setOnClickListener(this);
        requestLayout.setVisibility(View.VISIBLE);
        // 下载进度条
        downloadingLayout = (LinearLayout) findViewById(R.id.downloadingView);
        TextView updating = (TextView) findViewById(R.id.updating);
        progressText = (TextView) findViewById(R.id.txtProgress);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        cancelButton = (Button) findViewById(R.id.btnupdate);
        reloadButton = (Button) findViewById(R.id.btnreload);
        cancelButton.setOnClickListener(this);
        reloadButton.setOnClickListener(this);
        downloadingLayout.setVisibility(View.GONE);
        //保存文件的名字
        int i = updateBean.getPath().lastIndexOf("/");
        // Example: a path ending in "a/b/app.apk" gives "app.apk"; with no slash, lastIndexOf is
        // -1 and the whole path is kept.
        fileName = updateBean.getPath().substring(i + 1);

        titleView.setText(getResources().getString(R.string.update_client_have));
        String newVersion = mSharedFileUtils.getNewVersion();
        // 服务器的版本
        versionView.setText(newVersion);

        if (canInstall) {
            updateButton.setText(R.string.update_install);
            detailView.setText(R.string.update_new_version_downloaded);
        } else {
            String detail = mSharedFileUtils.getUpdateDetail();
            // An empty update detail falls back to a fixed string.
            if ("".equals(detail)) {
                detailView.setText(getResources().getString(R.string.update_datail_no));
            } else {
                detailView.setText(detail);
            }
        }

        // isupdate 为 2 时强制升级，不可跳过
        if (updateBean.getIsupdate() == 2) {
            passButton.setVisibility(View.GONE);
            forceUpdate = true;
        }

    }

    /**
     * Scales bytes to the bar's range, e.g. 50 of 200 bytes with max 100 gives 50 * 100 / 200 =
     * 25. A totalSize of 0 or less gives 0 and avoids dividing by zero.
     */
    private int computeProgress(long totalSize, long currentSize, int max) {
        int progress = 0;
        if (totalSize > 0) {
            progress = (int) (currentSize * max * 1.0 / totalSize);
        }
        return progress;
    }

    @Override
    public void onProgress(Progress progress) {
        switch (progress.status) {
            case Progress.LOADING: // 下载中
                // The pattern turns a fraction such as 0.256 into "25.6%".
                String s = new DecimalFormat("#.#%").format(progress.fraction);
                progressText.setText(s);
                progressBar.setProgress(computeProgress(progress.totalSize, progress.currentSize,
                        progressBar.getMax()));
                break;
            case Progress.FINISH: // 下载完成
                // Recording the version and file name lets a later popup skip straight to install.
                mSharedFileUtils.setDownloadedVersion(updateBean.getVersion());
                mSharedFileUtils.setApkName(progress.fileName);
                downloadingLayout.setVisibility(View.GONE);
                requestLayout.setVisibility(View.VISIBLE);
                updateButton.setText(R.string.update_install);
                detailView.setText(R.string.update_new_version_downloaded);
                apkDownloaded = true;
                installDownloadedApk(progress.fileName);
                break;
        }
    }

    private void installApk(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Below API 24 a plain file Uri works; from 24 on, a FileProvider content Uri with a read
        // grant is needed, and the authority must match the provider declared in the manifest.
        if (Build.VERSION.SDK_INT < 24) { // 适配安卓7.0
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        } else {
            final String authority = getPackageName() + ".provider";
            Uri apkUri = FileProvider.getUriForFile(getApplicationContext(), authority, file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        }
        // NEW_TASK is added because the intent is started from the base context rather than the
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getBaseContext().startActivity(intent);
    }


    @Override
    protected void onResume() {
        super.onResume();
        hideBluetoothConnectStateView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Same request code as requestInstallPermission; the install is retried only when
                // settings returns RESULT_OK.
                case 10086:
                    installDownloadedApk(fileName);
                    break;
            }
        }
    }

    /**
     * Opens the system screen where the user can let this package install apps.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void requestInstallPermission() {
        Uri packageURI = Uri.parse("package:" + getPackageName());
        //注意这个是8.0新API
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
        startActivityForResult(intent, 10086);
    }

    private void installDownloadedApk(String fileName) {
        int sdkVersion = Build.VERSION.SDK_INT;
        // Without the install permission on API 26 and up, the user is sent to settings and the
        // install resumes in onActivityResult.
        if (sdkVersion >= 26 && !getPackageManager().canRequestPackageInstalls()) {
            if (sdkVersion >= 26) {
                requestInstallPermission();
                return;
            }
        }
        String fullPath = AppConfig.DOWNLOAD_DIR + File.separator + fileName;
        File file = new File(fullPath);
        if (file.exists()) {
            installApk(file);
        } else {
            ToastUtils.showToast(this, "找不到安装文件", Toast.LENGTH_SHORT);
            mSharedFileUtils.setDownloadedVersion("");
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_pass:
                finish();
                break;
            case R.id.dialog_update:
                // An APK already on disk is installed at once; otherwise the download layout
                // replaces the request layout.
                if (apkDownloaded) {
                    installDownloadedApk(fileName);
                } else {
                    startDownload();
                }

                break;
            case R.id.btnupdate:
                // This button is shown by startDownload, which also creates downloadTask, so the
                // task exists when it is tapped.
                downloadTask.remove(true);
                finish();
                break;
        }
    }
}
