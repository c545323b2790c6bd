/*
 * Applies an app language read from a PreferenceStore.
 */
package com.jallalor.mds.sdk.setting.language;

import com.jallalor.mds.sdk.util.PreferenceStore;

public interface LanguageListener {

    void applyLanguage(PreferenceStore preferenceStore);
}
