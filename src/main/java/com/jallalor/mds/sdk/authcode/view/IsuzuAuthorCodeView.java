/*
 * What IsuzuAuthorCodePresenter needs from a screen: the token store, an Activity for toasts and
 * two outcome callbacks.
 */
package com.jallalor.mds.sdk.authcode.view;

import android.app.Activity;

import com.jallalor.mds.sdk.httpbean.IsuzuAuthorCode;
import com.jallalor.mds.sdk.util.PreferenceStore;

public interface IsuzuAuthorCodeView {
    void onAuthorCodeReceived(IsuzuAuthorCode code);

    void loginAgain();

    Activity getActivity();

    PreferenceStore getSharedFileUtils();
}
