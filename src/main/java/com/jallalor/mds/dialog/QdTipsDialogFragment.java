/*
 * Full-screen tips dialog fragment with a transparent window. Building its view writes false to
 * the store's tips flag, so the flag is cleared as soon as the tips are shown. The look button
 * notifies the optional DismissListener and then closes, while the close button only closes.
 */
package com.jallalor.mds.dialog;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.jallalor.mds.C90Application;
import com.jallalor.mds.sdk.util.PreferenceStore;
import com.jpt.mds.C80.R;

/**
 * The lint check is silenced because the class has a constructor with arguments besides the
 * no-argument one.
 */
@SuppressLint("ValidFragment")
public class QdTipsDialogFragment extends DialogFragment implements View.OnClickListener{
    private PreferenceStore sharedFileUtils;
    /**
     * Optional; when it is null the look button only closes the dialog.
     */
    DismissListener dismissListener;
    /**
     * The framework recreates fragments through the no-argument constructor, which opens the
     * application's "shared_file" store.
     */
    public QdTipsDialogFragment() {
        this(PreferenceStore.getInstance(C90Application.getInstance(), "shared_file"));
    }

    public QdTipsDialogFragment(PreferenceStore store) {
        this.sharedFileUtils = store;
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_dialog_close:
                // Closing here does not notify the listener.
                this.dismiss();
                break;
            case R.id.btn_look_qd: {
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
                this.dismiss();
                break;
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set here, before the dialog is created, to take effect.
        this.setStyle(STYLE_NO_TITLE, R.style.Dialog_FullScreen);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_qd_tips_layout, container, false);

        // The dialog exists by the time the view is built, so its window can be sized here to fill
        // the screen.
        this.getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));  // 设置空背景
        this.getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.getDialog().getWindow().setGravity(Gravity.CENTER_HORIZONTAL);
        view.findViewById(R.id.btn_look_qd).setOnClickListener(this);
        view.findViewById(R.id.btn_dialog_close).setOnClickListener(this);
        view.findViewById(R.id.layout_qd_dialog_top).setBackgroundColor(getContext().getResources().getColor(R.color.qd_tips_bg));
        // Cleared every time the view is built, including after recreation.
        sharedFileUtils.setQdTips(false);
        initViews();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    private void initViews() {
    }
}
