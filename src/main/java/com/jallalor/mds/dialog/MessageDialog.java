/*
 * Plain Dialog with a nested Builder for BaseDialogBuilder; the builder's newDialog override
 * supplies the MessageDialog instance that the base builder then sets up.
 */
package com.jallalor.mds.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * 消息提示框(一个确定按钮)
 */
public class MessageDialog extends Dialog {

    public MessageDialog(Context context) {
        super(context);
    }

    public static class Builder extends BaseDialogBuilder<MessageDialog> {

        public Builder(Context context) {
            super(context);
        }

        @Override
        protected MessageDialog newDialog(Context context) {
            return new MessageDialog(context);
        }
    }
}
