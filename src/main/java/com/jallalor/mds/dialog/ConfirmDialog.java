/*
 * Plain Dialog with a nested Builder for BaseDialogBuilder; the builder's newDialog override
 * supplies the ConfirmDialog instance that the base builder then sets up.
 */
package com.jallalor.mds.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * 确认框(确定/取消)
 */
public class ConfirmDialog extends Dialog {

    public ConfirmDialog(Context context) {
        super(context);
    }

    public static class Builder extends BaseDialogBuilder<ConfirmDialog> {

        public Builder(Context context) {
            super(context);
        }

        @Override
        protected ConfirmDialog newDialog(Context context) {
            return new ConfirmDialog(context);
        }
    }
}
