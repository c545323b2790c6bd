/*
 * startIntelligentDiagnosis shows the shared progress dialog and runs the blocking readVin on a
 * new thread. It then returns to the main looper through handler to decide what happens next. An
 * empty VIN ends the run at once; otherwise matchVin posts a form request and maps the server's
 * result code to one callback method. Every failure path dismisses the progress dialog, but a
 * successful match leaves it showing.
 */
package com.jallalor.mds.sdk.vinc;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.jallalor.mds.sdk.feedback.DiagnoseLogManager;
import com.jallalor.mds.sdk.manager.AppManager;
import com.jallalor.mds.sdk.okhttp.JbtOkHttp;
import com.jallalor.mds.sdk.protocol.AnalysisPackageInfo;
import com.jallalor.mds.sdk.protocol.DataItem;
import com.jallalor.mds.sdk.tools.ByteConverter;
import com.jallalor.mds.sdk.util.PreferenceStore;
import com.jallalor.mds.sdk.vin.bean.MatchVin;
import com.jallalor.mds.sdk.vin.http.BaseUrl;
import com.jallalor.mds.sdk.widget.ProgressDialogUtil;
import com.jpt.mds.C80.R;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * 智能识别:经 VCI 读取车辆 VIN,再向服务器查询该 VIN 对应的车型菜单路径
 */
public class IntelligentDiagnosisPresenter {
    /** 读 VIN 的请求帧类型;请求项为 ("VIN", appName),应答项为 ("VIN", vin) */
    public static final int READ_VIN = 0x53;
    /**
     * Item id used both in the request item and to find the matching answer item.
     */
    private static final String VIN = "VIN";
    private final Activity activity;
    private final PreferenceStore preferences;
    private final IIntelligentDiagnosisCallback callback;
    private final DiagnoseLogManager logManager;
    private final String appName;
    /**
     * Bound to the main looper, so a VIN read on the worker thread is handled on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public IntelligentDiagnosisPresenter(Activity activity, PreferenceStore preferences,
                                         IIntelligentDiagnosisCallback callback,
                                         DiagnoseLogManager logManager, String appName) {
        this.activity = activity;
        this.preferences = preferences;
        this.callback = callback;
        this.logManager = logManager;
        this.appName = appName;
    }

    /**
     * Call this on the UI thread, because it shows a dialog directly. The dialog can't be
     * cancelled or closed by an outside touch, so it stays up until one of the dismiss paths below
     * runs.
     */
    public void startIntelligentDiagnosis() {
        ProgressDialogUtil.show(activity, activity.getString(R.string.wait_hint), false, false, null);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Blocking VCI exchange, kept off the UI thread.
                final String vin = readVin();
                logManager.write("智能识别 VIN: " + vin);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // readVin returns "" on every failure, so this branch covers both a failed
                        // read and a missing VIN item.
                        if (TextUtils.isEmpty(vin)) {
                            ProgressDialogUtil.dismiss();
                            callback.intelligentDiagnosisVinNotFind();
                        } else {
                            matchVin(vin);
                        }
                    }
                });
            }
        }).start();
    }

    /** VCI 应答中的 VIN,读不到时为空串 */
    private String readVin() {
        // Request item: the id is the UTF-8 bytes of "VIN" and the value is the app name.
        DataItem ask = new DataItem(VIN.getBytes(StandardCharsets.UTF_8), appName.getBytes(StandardCharsets.UTF_8));
        try {
            // Sends one package of the READ_VIN type holding the single item, and blocks until the
            // raw answer arrives.
            byte[] answer = AppManager.getInstance().request(
                    ByteConverter.toPackage(READ_VIN, Collections.singletonList(ask)));
            // Copies the answer byte by byte into a Vector<Byte>, the form parsePackage takes.
            Vector<Byte> data = new Vector<>();
            for (byte b : answer) {
                data.add(b);
            }
            Vector<DataItem> items = new Vector<>();
            // The answer counts only if its first byte is the READ_VIN type and the package
            // parses. Masking with 0xFF compares the byte unsigned, so a byte such as 0xD3 reads
            // as 211, not -45.
            if ((answer[0] & 0xFF) == READ_VIN && ByteConverter.parsePackage(data, new AnalysisPackageInfo(), items)) {
                for (DataItem item : items) {
                    // The first item whose id reads "VIN" wins; its value is trimmed so padding
                    // spaces don't reach the server.
                    if (VIN.equals(ByteConverter.bytesToString(item.getId().getData()))) {
                        return ByteConverter.bytesToString(item.getValue().getData()).trim();
                    }
                }
            }
        } catch (IOException e) {
            // IO errors are logged and fall through to the empty result, which the caller reports
            // as VIN not found.
            logManager.write("读取 VIN 失败: " + e.getMessage());
        }
        return "";
    }

    /**
     * Runs inside the runnable posted to the main looper, while the progress dialog is still
     * showing.
     */
    private void matchVin(String vin) {
        Map<String, String> params = new HashMap<>();
        params.put("vin", vin);
        params.put("appName", appName);
        // The stored login token goes with the VIN and app name as the third form field.
        params.put("token", preferences.getToken());
        // Posts to the platform base URL plus "/vin/match", so BaseUrl.PLATFORM_URL must already
        // be set.
        JbtOkHttp.getInstance().postForm(BaseUrl.PLATFORM_URL + "/vin/match", params, MatchVin.class,
                new JbtOkHttp.Callback<MatchVin>() {
                    @Override
                    public void onSuccess(MatchVin result) {
                        // Code 0 with data is a match; the progress dialog is not dismissed on
                        // this path.
                        if (result.getCode() == 0 && result.getData() != null) {
                            callback.intelligentDiagnosisResult(result.getData());
                            return;
                        }
                        ProgressDialogUtil.dismiss();
                        // Code 1 means the server has no such VIN. Any other code, and code 0 with
                        // null data, is reported as no matching path.
                        if (result.getCode() == 1) {
                            callback.intelligentDiagnosisVinNotFind();
                        } else {
                            callback.intelligentDiagnosisVinNotMatch();
                        }
                    }

                    @Override
                    public void onError(String message) {
                        ProgressDialogUtil.dismiss();
                        logManager.write("VIN 匹配失败: " + message);
                        // Network or parse errors are reported as no match, not as VIN not found.
                        callback.intelligentDiagnosisVinNotMatch();
                    }
                });
    }
}
