/*
 * Callback fired when an agreement link is tapped, with its title.
 */
package com.jallalor.mds.listener;

public interface OnAgreementClickListener {
    /** type 0: the first agreement title (user agreement), 1: the second (privacy policy). */
    void openAgreement(String title, int type);
}
