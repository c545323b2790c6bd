/*
 * Only the XML inflation constructor exists, so this view is made from layouts. Its single-line
 * and start-ellipsis settings are applied after super, so they override the layout attributes.
 */
package com.jallalor.mds.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/** One-line text that drops its start when too long, so the end of a path stays visible. */
public class EllipSizeTextView extends TextView {

    public EllipSizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.START);
    }
}
