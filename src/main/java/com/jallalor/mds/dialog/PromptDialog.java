/*
 * Shows one yes/no prompt at a time through a static instance. show builds the dialog, wires both
 * buttons to the caller's listener and makes it non-cancelable. dismissInstance closes it and
 * frees the slot so the next show can open a new prompt.
 */
package com.jallalor.mds.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jallalor.mds.sdk.util.DisplayUtils;
import com.jpt.mds.C80.R;

public class PromptDialog extends Dialog{

    /**
     * The prompt currently open; while it is set, show refuses to open another.
     */
    private static PromptDialog instance;

    public PromptDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static void dismissInstance() {
        if (instance != null) {
            instance.dismiss();
            instance = null;
        }
    }

    public static PromptDialog show(Context context, String message, String no, String yes, View.OnClickListener listener) {
        if (instance != null) {
            // Returns null while a prompt is already open, so callers must check for null.
            return null;
        }
        instance = new PromptDialog(context, R.style.dialogStyle);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_prompt, null);
        instance.setContentView(view);
        DisplayUtils.setDialogSize(instance, context, 0.81,0.3);
        TextView tvMessage = view.findViewById(R.id.textView_prompt_words);
        Button btnNo = view.findViewById(R.id.button_prompt_no);
        // Both buttons share one listener, which tells them apart by view id.
        btnNo.setOnClickListener(listener);
        btnNo.setText(no);
        Button btnYes = view.findViewById(R.id.button_prompt_yes);
        btnYes.setOnClickListener(listener);
        btnYes.setText(yes);
        tvMessage.setText(message);
        // Back and outside taps are disabled, so the listener has to close the prompt, and closing
        // it through dismissInstance also clears the slot.
        instance.setCancelable(false);
        instance.setCanceledOnTouchOutside(false);
        instance.show();
        return instance;
    }
}
