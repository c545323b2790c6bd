/*
 * Full-width popup built from a layout. One listener handles the three buttons, so it must tell
 * them apart by view id.
 */
package com.jallalor.mds.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jpt.mds.C80.R;

/**
 * 支付方式弹窗:标题、价格(分)、微信支付、支付宝支付与关闭按钮,点击交给 listener
 */
public class PayPopupWindow extends PopupWindow {

    public PayPopupWindow(Activity context, View.OnClickListener listener, String title, int price) {
        super(View.inflate(context, R.layout.pay_popup_window, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        View view = getContentView();
        ((TextView) view.findViewById(R.id.tvPayTitle)).setText(title);
        ((TextView) view.findViewById(R.id.tvPayPrice)).setText(
                context.getString(R.string.diagmenu_price, price / 100.0));
        view.findViewById(R.id.btWxPay).setOnClickListener(listener);
        view.findViewById(R.id.btAliPay).setOnClickListener(listener);
        view.findViewById(R.id.ivShutDown).setOnClickListener(listener);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // Focusable and given a background, so it takes key input such as Back while shown;
        // touches outside it do not close it.
        setFocusable(true);
        setOutsideTouchable(false);
    }
}
