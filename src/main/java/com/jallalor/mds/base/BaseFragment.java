/*
 * Base for fragments. onCreate loads the shared preferences and registers with the default
 * EventBus, onCreateView inflates the subclass layout, and onDestroy unregisters.
 */
package com.jallalor.mds.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.jallalor.mds.sdk.util.PreferenceStore;

import org.greenrobot.eventbus.EventBus;

/**
 * Fragment 基类：加载 getLayoutResId() 布局，提供偏好设置；订阅 EventBus 事件直到销毁。
 */
public abstract class BaseFragment extends Fragment {
    protected PreferenceStore preferences;

    public abstract int getLayoutResId();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = PreferenceStore.getInstance(getContext(), "shared_file");
        // EventBus register throws if the class has no @Subscribe method, so every subclass needs
        // at least one.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutResId(), container, false);
    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy, pairing with the register call in onCreate.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void launchActivity(Intent intent, Class<?> cls) {
        intent.setClass(getActivity(), cls);
        startActivity(intent);
    }
}
