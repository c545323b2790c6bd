/*
 * Turns a string into a SpannableString in which every match of a regular expression becomes a
 * clickable, coloured region, and each region forwards its clicks to the single listener passed
 * in.
 */
package com.jallalor.mds.sdk.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SpannableUtils {
    public interface OnSpanClickListener {
        void onSpanClick();
    }

    public static SpannableString createClickableSpan(final String text, final String patternStr, final boolean underlineFlag,
                                                      final int spannableStringColor, final OnSpanClickListener listener) {
        final SpannableString spannableString = new SpannableString(text);
        if (!TextUtils.isEmpty(text)) {

            // The pattern is compiled on every call, and an invalid expression throws
            // PatternSyntaxException. Empty text skips all of this and gets no spans.
            Pattern pattern = Pattern.compile(patternStr);
            Matcher matcher = pattern.matcher(text);
            while (matcher.find()) {
                // One span per match, and all of them call the same listener without a match
                // index: for "Terms and Privacy" with pattern "Terms|Privacy", both words are
                // clickable and the listener cannot tell them apart. Clicks reach onClick only
                // when the TextView has a movement method such as LinkMovementMethod.
                spannableString.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        if (listener != null) {
                            listener.onSpanClick();
                        }
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        // super applies the default link colour and underline first, and the next
                        // two calls override them.
                        super.updateDrawState(ds);
                        ds.setUnderlineText(underlineFlag);//文字是否需要有下划线
                        ds.setColor(spannableStringColor);//文字颜色
                    }
                }, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        return spannableString;
    }
}
