/*
 * Asks for an authorization code tied to one system name, fetches that code through a presenter,
 * and keeps it valid for one hour. The fetched code, its system name and its start time are
 * written to the PreferenceStore, so a dialog opened later for the same system resumes the
 * countdown instead of offering a new fetch. A Timer fires every second and posts to a main-looper
 * Handler, which updates the remaining-time text and, at zero, hides the input and wipes the
 * stored code. The listener hears true only when the typed code matches the fetched one, and false
 * on cancel.
 */
package com.jallalor.mds.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jallalor.mds.C90Application;
import com.jallalor.mds.sdk.util.DisplayUtils;
import com.jallalor.mds.sdk.authcode.presenter.IsuzuAuthorCodePresenter;
import com.jallalor.mds.sdk.authcode.view.IsuzuAuthorCodeView;
import com.jallalor.mds.sdk.manager.AppManager;
import com.jallalor.mds.sdk.httpbean.IsuzuAuthorCode;
import com.jallalor.mds.sdk.util.PreferenceStore;
import com.jallalor.mds.sdk.util.ToastUtils;
import com.jallalor.mds.sdk.time.util.TimeUtils;
import com.jpt.mds.C80.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * isuzu 授权码弹窗
 */
public class AuthorCodeDialog extends Dialog implements View.OnClickListener, IsuzuAuthorCodeView {
    /**
     * Persistent store, also handed to the presenter through getSharedFileUtils; it carries the
     * code, its system name and start time across dialog instances.
     */
    private PreferenceStore sharedFileUtils;
    private String systemName;//授权码对应的系统名称

    private AuthorResultListener resultListener;


    private Activity activity;
    private TextView messageText;
    private EditText codeInput;
    private Button confirmButton;
    private Button cancelButton;
    private Button getCodeButton;
    private View codeLayout;
    /**
     * Seconds left in the one-hour window; only the handler counts it down.
     */
    private int remainingSeconds = 0;
    private TimerTask timerTask;
    private Timer timer;
    private IsuzuAuthorCodePresenter authorCodePresenter;
    /**
     * Milliseconds when the current code was received; 0 after clearAuthorCode.
     */
    private long startTime = 0;
    /**
     * Code the input is compared with; null when none is active, so any typed code then fails the
     * match.
     */
    private String authCode;

    public AuthorCodeDialog(Activity activity, String backupSystem, PreferenceStore fileUtils, AuthorResultListener authorResultListener) {
        super(activity, R.style.dialogStyle);
        // The layout must be set before initViews, which looks up its views.
        setContentView(R.layout.activity_isuzu_author_code_dialog);
        this.systemName = backupSystem;
        this.activity = activity;
        this.sharedFileUtils = fileUtils;
        this.resultListener = authorResultListener;
        DisplayUtils.setDialogSize(this, activity, 0.82, 0.42);
        initViews();

    }

    private void initViews() {
        TextView title = (TextView) findViewById(R.id.tvTitle);
        messageText = (TextView) findViewById(R.id.tvMessage);
        codeInput = (EditText) findViewById(R.id.etAuthorCode);
        cancelButton = (Button) findViewById(R.id.btCancel);
        confirmButton = (Button) findViewById(R.id.btConfirm);
        getCodeButton = (Button) findViewById(R.id.btGetAuthorCode);

        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);

        codeLayout = findViewById(R.id.messageView);

        // Resume only when the stored code belongs to this same system; otherwise the fetch button
        // is shown.
        if (systemName.equals(sharedFileUtils.getIsuzuAuthorCodeSystem())) {
            startTime = sharedFileUtils.getIsuzuAuthorCodeStartTime();
            long now = System.currentTimeMillis();
            // Example: a code fetched 1000 s ago leaves 3600 - 1000 = 2600 s; at 3600 s or more
            // the result is not positive and the fetch button returns.
            remainingSeconds = (int) (60 * 60 - (now - startTime) / 1000);
            if (remainingSeconds > 0) {
                startCountdown(remainingSeconds);
                authCode = sharedFileUtils.getIsuzuAuthorCode();
                showCodeView(true);
            } else {
                showCodeView(false);
            }
        } else {
            showCodeView(false);
        }
    }

    /**
     * Exactly one of the entry layout and the fetch button is visible at a time.
     */
    private void showCodeView(boolean show) {
        if (show) {
            codeLayout.setVisibility(View.VISIBLE);
            getCodeButton.setVisibility(View.GONE);
        } else {
            codeLayout.setVisibility(View.GONE);
            getCodeButton.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onAuthorCodeReceived(IsuzuAuthorCode code) {
        // 授权码获取成功，隐藏获取按钮，显示授权码输入布局，开始倒计时
        if (code != null) {
            // A null result leaves the dialog unchanged. Saving all three values lets a reopened
            // dialog resume the countdown.
            authCode = code.getAuthCode();
            startTime = System.currentTimeMillis();
            sharedFileUtils.setIsuzuAuthorCodeStartTime(startTime);
            sharedFileUtils.setIsuzuAuthorCodeSystem(systemName);
            sharedFileUtils.setIsuzuAuthorCode(authCode);
            // Restarts at the full hour; startCountdown cancels any timer still running.
            startCountdown(60 * 60);
            showCodeView(true);
        }
    }

    @Override
    public void loginAgain() {

    }

    /**
     * The activity and store are exposed so the presenter can use them.
     */
    @Override
    public Activity getActivity() {
        return this.activity;
    }

    @Override
    public PreferenceStore getSharedFileUtils() {
        return this.sharedFileUtils;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btGetAuthorCode:
                // A new presenter is built on each tap and sent the device serial, login user name
                // and system name.
                authorCodePresenter = new IsuzuAuthorCodePresenter(this);
                String serial = AppManager.getInstance().getDeviceSerial();
                String loginUserName = C90Application.getInstance().getLoginUser().getUsername();
                authorCodePresenter.requestAuthorCode(serial, loginUserName, systemName);
                break;
            case R.id.btConfirm:
                String code = codeInput.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    ToastUtils.showToast(activity, activity.getString(R.string.str_author_code_cannot_be_empty), Toast.LENGTH_SHORT);
                    return;
                }
                // With no active code, authCode is null, so equals is false and the incorrect-code
                // toast shows.
                if (!code.equals(authCode)) {
                    ToastUtils.showToast(activity, activity.getString(R.string.str_author_code_is_incorrect), Toast.LENGTH_SHORT);
                    return;
                }
                // Stop and clear before notifying, so the used code cannot be resumed by a later
                // dialog.
                stopTimer();
                clearAuthorCode();
                resultListener.onResult(true);
                dismiss();
                break;
            case R.id.btCancel:
                // Cancel keeps the stored code, so reopening resumes the remaining time.
                stopTimer();
                resultListener.onResult(false);
                dismiss();
                break;
        }
    }

    /**
     * Cancels only the timer and hides the entry layout; the stored code is left in place.
     */
    public void stopTimer() {
        if (timer != null) {
            timer.cancel();
            showCodeView(false);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Back or a tap outside closes the dialog too; a new one resumes from the saved start time.
        stopTimer();
    }

    /**
     * Clears both memory and store; the empty system name does not equal any non-empty system
     * name, so the next dialog offers a fresh fetch.
     */
    public void clearAuthorCode() {
        authCode = null;
        sharedFileUtils.setIsuzuAuthorCodeStartTime(0);
        sharedFileUtils.setIsuzuAuthorCodeSystem("");
        sharedFileUtils.setIsuzuAuthorCode("");
    }

    /**
     * Cancelling the old timer first keeps only one ticking; with delay 0 the first tick runs at
     * once and then every 1000 ms.
     */
    public void startCountdown(int totalSeconds) {
        remainingSeconds = totalSeconds;
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // This runs on the Timer thread, so it only posts a message and the views are
                // updated on the main thread.
                countdownHandler.sendEmptyMessage(1);
            }
        };
        timer.schedule(timerTask, 0, 1000);
    }

    private Handler countdownHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // Example: 125 becomes 124, shown as minutes "02" and seconds "04"; when it
                // reaches 0 the timer stops and the code is wiped.
                remainingSeconds--;
                if (remainingSeconds > 0) {
                    int minutes = remainingSeconds / 60;
                    int seconds = remainingSeconds % 60;
                    String minute = TimeUtils.formatTwoDigits(minutes);
                    String second = TimeUtils.formatTwoDigits(seconds);
                    String format = String.format(activity.getString(R.string.str_author_code_remaining_time_hint), minute, second);
                    messageText.setText(format);
                } else {
                    timer.cancel();
                    showCodeView(false);
                    // 倒计时结束，清除授权码
                    clearAuthorCode();
                }
            }
        }
    };
}
