/*
 * Builds the consent dialog on BaseDialogBuilder and fills its body with a scrollable message. If
 * link text is set, it adds one line where each agreement title is clickable. addExtraViews finds
 * each title in that text and wraps its first occurrence in a ClickableSpan. The span reports the
 * title and its array index to the listener.
 */
package com.jallalor.mds.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jallalor.mds.dialog.BaseDialogBuilder;
import com.jallalor.mds.listener.OnAgreementClickListener;
import com.jpt.mds.C80.R;

/**
 * 用户授权框：可滚动的说明、带协议链接的一行文字、退出与同意按钮。
 */
public class AgreementDialog extends Dialog {

    public AgreementDialog(Context context) {
        super(context);
    }

    public static class Builder extends BaseDialogBuilder<AgreementDialog> {
        private CharSequence agreementMessage;
        private String agreementText;
        /**
         * Empty by default, so the span loop runs zero times when no titles are set.
         */
        private String[] agreementTitles = new String[0];
        private OnAgreementClickListener agreementClickListener;

        public Builder(Context context) {
            super(context);
        }

        /** 说明放在可滚动区域里，不用基类的说明行 */
        @Override
        public Builder setMessage(CharSequence message) {
            this.agreementMessage = message;
            return this;
        }

        public Builder setAgreementText(String agreementText) {
            this.agreementText = agreementText;
            return this;
        }

        /** 链接文字中这些标题可点击，按顺序为 type 0、1… */
        public Builder setAgreementTitles(String[] agreementTitles) {
            this.agreementTitles = agreementTitles;
            return this;
        }

        public Builder setOnAgreementClickListener(OnAgreementClickListener listener) {
            this.agreementClickListener = listener;
            return this;
        }

        @Override
        protected AgreementDialog newDialog(Context context) {
            return new AgreementDialog(context);
        }

        @Override
        protected void addExtraViews(LinearLayout body, AgreementDialog dialog) {
            TextView messageView = new TextView(context);
            messageView.setText(agreementMessage);
            messageView.setTextSize(15);
            messageView.setTextColor(Color.DKGRAY);
            messageView.setGravity(messageGravity);
            ScrollView scrollView = new ScrollView(context);
            scrollView.addView(messageView);
            // The message box is fixed at 45% of the screen height, whatever the message length; a
            // 2000 px tall screen gives a 900 px box.
            int height = (int) (context.getResources().getDisplayMetrics().heightPixels * 0.45);
            body.addView(scrollView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));

            // Without link text, only the message area is added.
            if (agreementText == null) {
                return;
            }
            SpannableString link = new SpannableString(agreementText);
            int linkColor = context.getResources().getColor(R.color.jbt_color);
            // type is the title's index in the array and is kept even when earlier titles are
            // skipped. With titles {"A","B"} and only "B" in the text, the link still reports type
            // 1.
            for (int i = 0; i < agreementTitles.length; i++) {
                final String agreementTitle = agreementTitles[i];
                final int type = i;
                // Only the first occurrence of each title is linked; a title missing from the text
                // gets no span.
                int start = agreementText.indexOf(agreementTitle);
                if (start < 0) {
                    continue;
                }
                link.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        if (agreementClickListener != null) {
                            agreementClickListener.openAgreement(agreementTitle, type);
                        }
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        // Draws the link in the app's resource color, without an underline.
                        ds.setColor(linkColor);
                        ds.setUnderlineText(false);
                    }
                }, start, start + agreementTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            TextView linkView = new TextView(context);
            linkView.setText(link);
            linkView.setTextSize(15);
            linkView.setTextColor(Color.DKGRAY);
            linkView.setPadding(0, 24, 0, 24);
            // Without this movement method, the ClickableSpans would not receive taps.
            linkView.setMovementMethod(LinkMovementMethod.getInstance());
            body.addView(linkView);
        }
    }
}
