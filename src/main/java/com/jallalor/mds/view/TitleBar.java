/*
 * Builds a horizontal bar entirely in code: a left icon, left text, a title that takes all the
 * width the others leave, and right text, all in white on a fixed RGB background. Every tap goes
 * to the one listener set through setOnTitleBarViewClickListener, and the icon and the left text
 * share the left callback. The setters only change text, the icon or its visibility, and the
 * attributes are only passed on to LinearLayout.
 */
package com.jallalor.mds.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 标题栏：左侧图标与文字、居中标题、右侧文字
 */
public class TitleBar extends LinearLayout {
    private final ImageView leftIcon;
    private final TextView leftText;
    private final TextView titleText;
    private final TextView rightText;
    private OnTitleBarViewClickListener listener;

    public interface OnTitleBarViewClickListener {
        void onTitleBarLeftViewClickListener();

        void onTitleBarTitleTextClickListener();

        void onTitleBarRightViewClickListener();
    }

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.rgb(0x1E, 0x88, 0xE5));
        // 8 dp in pixels, truncated: at density 2.0 this is 16 px, and at 1.5 it is 12.
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        leftIcon = new ImageView(context);
        leftText = newText(context, 16);
        titleText = newText(context, 20);
        titleText.setGravity(Gravity.CENTER);
        rightText = newText(context, 16);
        addView(leftIcon);
        addView(leftText);
        // Width 0 with weight 1 gives the title all the leftover width, so its centred text sits
        // between the left and right views rather than at the middle of the bar.
        addView(titleText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(rightText);
        // Each handler reads the listener at tap time, so it may be set later, and with none set a
        // tap does nothing.
        leftIcon.setOnClickListener(v -> onLeft());
        leftText.setOnClickListener(v -> onLeft());
        titleText.setOnClickListener(v -> {
            if (listener != null) listener.onTitleBarTitleTextClickListener();
        });
        rightText.setOnClickListener(v -> {
            if (listener != null) listener.onTitleBarRightViewClickListener();
        });
    }

    private static TextView newText(Context context, int sp) {
        TextView view = new TextView(context);
        view.setTextColor(Color.WHITE);
        view.setTextSize(sp);
        return view;
    }

    private void onLeft() {
        if (listener != null) listener.onTitleBarLeftViewClickListener();
    }

    public void setOnTitleBarViewClickListener(OnTitleBarViewClickListener listener) {
        this.listener = listener;
    }

    public void setTitleText(CharSequence text) {
        titleText.setText(text);
    }

    public void setTitleText(int resId) {
        titleText.setText(resId);
    }

    public void setLeftText(int resId) {
        leftText.setText(resId);
    }

    public void setLeftIcon(int resId) {
        // Also shows the icon again, undoing an earlier setLeftIconVisibility(GONE).
        leftIcon.setImageResource(resId);
        leftIcon.setVisibility(VISIBLE);
    }

    public void setLeftIconVisibility(int visibility) {
        leftIcon.setVisibility(visibility);
    }

    public void setRightText(CharSequence text) {
        rightText.setText(text);
    }

    public void setRightText(int resId) {
        rightText.setText(resId);
    }
}
