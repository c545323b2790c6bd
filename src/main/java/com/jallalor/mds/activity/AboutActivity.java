/*
 * Shows the about screen: the app version, the contact phone, email and website rows, and links to
 * the user agreement and privacy policy. onCreate builds the views through initView and then
 * creates the AppUpdatePresenter. Every row is routed to one onClick switch. The update row starts
 * a presenter request, and the presenter answers through the UpdateView methods:
 * getHttpRequestProgress for the waiting dialog and checkApkUpdateResult for the outcome. The
 * phone number is drawn in the link color, and dialed on tap, only when the device reports a phone
 * radio.
 */
package com.jallalor.mds.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.jallalor.mds.base.ActivityBase;
import com.jallalor.mds.dialog.AgreeMentActivity;
import com.jallalor.mds.dialog.UpdatePopupDialog;
import com.jallalor.mds.utils.AppUtil;
import com.jallalor.mds.sdk.config.ApiConfig;
import com.jallalor.mds.sdk.util.SpannableUtils;
import com.jallalor.mds.sdk.util.ToastUtils;
import com.jallalor.mds.sdk.httpbean.CheckApkUpdateBean;
import com.jallalor.mds.sdk.update.presenter.AppUpdatePresenter;
import com.jallalor.mds.sdk.update.view.UpdateView;
import com.jallalor.mds.sdk.widget.ProgressDialogUtil;
import com.jpt.mds.C80.R;

public class AboutActivity extends ActivityBase implements View.OnClickListener, UpdateView {


    private LinearLayout checkUpdateLayout, emailLayout, aboutJbtLayout;
    private TextView newVersionText, updateStatusText, phoneText;
    private TextView aboutJbtText;
    private TextView emailText;
    private ImageView logoView;
    private String versionName = "";
    private TextView declareOneText;
    private TextView declareTwoText;
    private TextView agreementText;
    private LinearLayout aboutLayout;

    /**
     * Used only by the update row and created at the end of onCreate, after the views and
     * listeners are set up.
     */
    private AppUpdatePresenter updatePresenter;

    private void initView() {
        logoView = (ImageView) this.findViewById(R.id.ivPhoto);
        updateStatusText = (TextView) this.findViewById(R.id.tv_isupdate);
        newVersionText = (TextView) this.findViewById(R.id.tv_isNew);
        aboutJbtText = (TextView) this.findViewById(R.id.tvAboutJbt);
        aboutJbtLayout = (LinearLayout) findViewById(R.id.linear_about_jbt);
        emailLayout = (LinearLayout) findViewById(R.id.linear_about_email);
        emailText = (TextView) findViewById(R.id.tvAboutemail);
        phoneText = (TextView) this.findViewById(R.id.tv_about);
        aboutLayout = (LinearLayout) findViewById(R.id.linear_about);
        checkUpdateLayout = (LinearLayout) findViewById(R.id.linear_checkupdate);
        declareOneText = findViewById(R.id.jbt_declare_one);
        declareTwoText = findViewById(R.id.jbt_declare_two);
        TextView declareThreeText = findViewById(R.id.jbt_declare_three);
        agreementText = findViewById(R.id.tvAgreement);
        // isChineseLanguage is inherited; in any other language the agreement links are hidden
        // completely.
        if (isChineseLanguage()) {
            agreementText.setVisibility(View.VISIBLE);
        } else
            agreementText.setVisibility(View.GONE);
        updateStatusText.setOnClickListener(this);
        logoView.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        aboutJbtLayout.setOnClickListener(this);
        emailLayout.setOnClickListener(this);
        checkUpdateLayout.setOnClickListener(this);

        //用户协议
        SpannableString clickUserAgreement = SpannableUtils.createClickableSpan("《用户协议》", "《用户协议》", true,
                getResources().getColor(R.color.jbt_color), new SpannableUtils.OnSpanClickListener() {
                    @Override
                    public void onSpanClick() {
                        // Opens AgreeMentActivity with ExplainInfo 1001 and the bracketed title as
                        // server_or_help; the privacy span below differs only in 1004 and its own
                        // title.
                        Intent mIntent = new Intent();
                        Bundle mBundle = new Bundle();
                        mBundle.putInt("ExplainInfo", 1001);
                        mBundle.putString("server_or_help", "《用户协议》");
                        mIntent.putExtras(mBundle);
                        startActivity(mIntent, AgreeMentActivity.class);
                    }
                });
        //隐私政策
        SpannableString clickPrivacyPolicy = SpannableUtils.createClickableSpan("和《隐私政策》", "《隐私政策》", true,
                getResources().getColor(R.color.jbt_color), new SpannableUtils.OnSpanClickListener() {
                    @Override
                    public void onSpanClick() {
                        Intent mIntent = new Intent();
                        Bundle mBundle = new Bundle();
                        mBundle.putInt("ExplainInfo", 1004);
                        mBundle.putString("server_or_help", "《隐私政策》");
                        mIntent.putExtras(mBundle);
                        startActivity(mIntent, AgreeMentActivity.class);
                    }
                });

        // The privacy span is appended after the agreement span, so both sit on one line. In the
        // second text only the bracketed title is clickable, not the character before it.
        agreementText.setText(clickUserAgreement);
        agreementText.append(clickPrivacyPolicy);
        // Without LinkMovementMethod the TextView would not pass touches on to the clickable
        // spans.
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());

        PackageManager pm = context.getPackageManager();
        try {
            // Only versionName is read from the returned PackageInfo.
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), //包名
                    PackageManager.GET_CONFIGURATIONS);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // On NameNotFoundException versionName keeps its initial empty string, so the version
            // label shows nothing.
            e.fillInStackTrace();
        }

        // 软件版本
        updateStatusText.setText(versionName);
    }

    @Override
    public void checkApkUpdateResult(boolean result, CheckApkUpdateBean checkApkUpdate) {
        // On a true result the returned bean is passed to UpdatePopupDialog as the serializable
        // extra update_bean.
        if (result) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("update_bean", checkApkUpdate);
            intent.putExtras(bundle);
            intent.setClass(context, UpdatePopupDialog.class);
            startActivity(intent);
        } else {
            // Otherwise the version label shows the no-update string in parentheses, and a short
            // update_no toast follows.
            newVersionText.setText("(" + getResources().getString(R.string.no_new_ims_c90) + ")");
            ToastUtils.showResWithDuration(context, R.string.update_no, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public Dialog getHttpRequestProgress() {
        // The presenter asks for this dialog while its request runs; it shows update_checking and
        // has no listener.
        return ProgressDialogUtil.createProgressDialog(getActivity(), getString(R.string.update_checking), false, false, null);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.linearBack:
                onBackPressed();
                break;

            case R.id.linear_about_email:// 发送邮件
                // The address is whatever the email row currently displays; ACTION_SENDTO with a
                // mailto URI offers only apps that handle mail.
                Uri uri = Uri.parse("mailto:" + emailText.getText().toString());
                startActivity(new Intent(Intent.ACTION_SENDTO, uri));
                break;
            case R.id.linear_checkupdate:
                // A network state of 0 is treated as offline: a toast is shown and no request is
                // sent.
                if (AppUtil.getNetworkState(context) == 0) {
                    ToastUtils.showToast(context, getResources().getString(R.string.no_network), Toast.LENGTH_SHORT);
                    return;
                }
                // The app id and version come from ApiConfig fields; the presenter delivers the
                // result to checkApkUpdateResult.
                updatePresenter.requestUpdate(ApiConfig.UPDATE_APP_ID, "018029", ApiConfig.UPDATE_VERSION, "0");
                break;
            case R.id.linear_about_jbt:
                if (AppUtil.getNetworkState(context) == 0) {
                    ToastUtils.showToast(context, getResources().getString(R.string.no_network), Toast.LENGTH_SHORT);
                    return;
                }

                // The displayed site text is passed as urlplace to JinbenTengActivity, opened
                // through the inherited startActivity(Intent, Class) helper.
                intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("urlplace", aboutJbtText.getText().toString());
                intent.putExtras(bundle);
                startActivity(intent, JinbenTengActivity.class);
                break;
            case R.id.linear_about:
                // Uses the same phone-radio check as onCreate, so a number drawn in the plain
                // color does nothing when tapped. Any exception, including a missing dialer, is
                // caught and ignored.
                try {
                    TelephonyManager telephonyManager = ((TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE));
                    boolean noPhone = (telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE);
                    if (!noPhone) {
                        Intent it = new Intent();
                        it.setAction(Intent.ACTION_DIAL);
                        it.setData(Uri.parse("tel:" + phoneText.getText().toString()));
                        context.startActivity(it);
                    }
                } catch (Exception e) {
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        mTitleBar.setTitleText(getResources().getString(R.string.set_about_d80));
        mTitleBar.setLeftIcon(R.drawable.back);
        mLead.setVisibility(View.GONE);
        logoView.setImageResource(R.drawable.ic_launcher);
        try {
            TelephonyManager telephonyManager = ((TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE));
            // Phone type NONE means no radio: the number is drawn in table_title_color instead of
            // jbt_color, which marks it as dialable.
            boolean noPhone = (telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE);
            if (!noPhone) {
                phoneText.setTextColor(getResources().getColor(R.color.jbt_color));
            } else {
                phoneText.setTextColor(getResources().getColor(R.color.table_title_color));
            }
        } catch (Exception e) {
            // A failure here only prints the trace, and the number keeps the color set by its
            // layout.
            e.printStackTrace();
        }

        // Created last, with this activity as its UpdateView, so the results arrive at the methods
        // above.
        updatePresenter = new AppUpdatePresenter(this);

    }

    @Override
    public int getLayoutId() {
        // The layout whose ids initView looks up.
        return R.layout.activity_about_layout;
    }
}
