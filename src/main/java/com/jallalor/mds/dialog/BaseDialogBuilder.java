/*
 * Collects dialog settings through chained setters and builds the whole view tree in code when
 * create is called. create gets the dialog instance from the subclass. It then stacks the title,
 * message, custom view, any subclass views and a row of buttons inside a white, padded vertical
 * body. Setters only store values, so they must all run before create; later changes do not reach
 * a dialog that is already built.
 */
package com.jallalor.mds.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 提示框构造器的共同部分：标题、内容（文字或自定义视图）、取消与确定按钮。
 * 子类给出对话框类型（newDialog），可在内容与按钮之间加入自己的视图（addExtraViews）。
 */
public abstract class BaseDialogBuilder<D extends Dialog> {
    protected final Context context;
    protected CharSequence title;
    protected CharSequence message;
    /**
     * Centered unless one of the setMessageGravity overloads changes it.
     */
    protected int messageGravity = Gravity.CENTER;
    protected View contentView;
    protected CharSequence positiveText;
    protected CharSequence negativeText;
    protected DialogInterface.OnClickListener positiveListener;
    protected DialogInterface.OnClickListener negativeListener;

    public BaseDialogBuilder(Context context) {
        this.context = context;
    }

    public BaseDialogBuilder<D> setTitle(CharSequence title) {
        this.title = title;
        return this;
    }

    public BaseDialogBuilder<D> setMessage(CharSequence message) {
        this.message = message;
        return this;
    }

    /**
     * Takes raw Gravity flags, for callers that need more than the three string choices.
     */
    public BaseDialogBuilder<D> setMessageGravity(int gravity) {
        this.messageGravity = gravity;
        return this;
    }

    /** "left"、"right"，其余为居中 */
    public BaseDialogBuilder<D> setMessageGravity(String gravity) {
        // Matching is exact and case sensitive, so "Left" or null gives centered.
        if ("left".equals(gravity)) {
            messageGravity = Gravity.START | Gravity.CENTER_VERTICAL;
        } else if ("right".equals(gravity)) {
            messageGravity = Gravity.END | Gravity.CENTER_VERTICAL;
        } else {
            messageGravity = Gravity.CENTER;
        }
        return this;
    }

    public BaseDialogBuilder<D> setContentView(View view) {
        this.contentView = view;
        return this;
    }

    /** 文字为 null 时不显示该按钮 */
    public BaseDialogBuilder<D> setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        this.positiveText = text;
        this.positiveListener = listener;
        return this;
    }

    public BaseDialogBuilder<D> setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        this.negativeText = text;
        this.negativeListener = listener;
        return this;
    }

    /**
     * Called first in create, before any view exists, so a subclass can keep the instance for
     * listeners it builds later.
     */
    protected abstract D newDialog(Context context);

    /**
     * Empty hook. It runs after the message and custom view and before the buttons.
     */
    protected void addExtraViews(LinearLayout body, D dialog) {
    }

    /**
     * The view is already in body when this returns, so an override can decorate it or move it
     * into another container.
     */
    protected TextView addTitle(LinearLayout body) {
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextSize(20);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setTextColor(Color.BLACK);
        titleView.setGravity(Gravity.CENTER);
        body.addView(titleView);
        return titleView;
    }

    public D create() {
        D dialog = newDialog(context);
        // Must come before setContentView, because Android requires window features to be
        // requested before content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // This is 16 dp in pixels; at density 2.0 it is 32.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout body = new LinearLayout(context);
        body.setOrientation(LinearLayout.VERTICAL);
        body.setBackgroundColor(Color.WHITE);
        body.setPadding(pad, pad, pad, pad);
        // Title and message are optional; a missing one adds neither a view nor space.
        if (title != null) {
            addTitle(body);
        }
        if (message != null) {
            TextView messageView = new TextView(context);
            messageView.setText(message);
            messageView.setTextSize(16);
            messageView.setTextColor(Color.DKGRAY);
            messageView.setGravity(messageGravity);
            messageView.setPadding(0, pad, 0, pad);
            body.addView(messageView, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        if (contentView != null) {
            body.addView(contentView);
        }
        addExtraViews(body, dialog);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        // Negative is added first, so it sits on the left and positive on the right. Each button
        // takes an equal share of the row width.
        addButton(buttons, dialog, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
        addButton(buttons, dialog, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
        body.addView(buttons);
        dialog.setContentView(body);
        return dialog;
    }

    private void addButton(LinearLayout row, D dialog, CharSequence text,
                           DialogInterface.OnClickListener listener, int which) {
        // No text means no button, even if a listener was given.
        if (text == null) {
            return;
        }
        Button button = new Button(context);
        button.setText(text);
        button.setOnClickListener(v -> {
            // When a listener is given, dismissing is up to the listener. Without one, the button
            // just closes the dialog.
            if (listener != null) {
                listener.onClick(dialog, which);
            } else {
                dialog.dismiss();
            }
        });
        row.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
    }
}
