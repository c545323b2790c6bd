package com.jallalor.mds.sdk.base;

/** Base of the SDK's context-bound components (LanguageSwitcher). */
public abstract class BaseComponent {
}
