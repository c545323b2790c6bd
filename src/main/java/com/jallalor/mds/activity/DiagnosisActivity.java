/*
 * Hosts one deeper level of the diagnosis menu. It takes the title and breadcrumb path from the
 * serializable titleLeader extra, then passes all intent extras unchanged to a
 * DiagnosisMenuFragment as its arguments.
 */
package com.jallalor.mds.activity;

import android.os.Bundle;

import com.jallalor.mds.base.ActivityBase;
import com.jallalor.mds.fragment.DiagnosisMenuFragment;
import com.jallalor.mds.sdk.model.IntentTitleLeader;
import com.jallalor.mds.utils.AppUtil;
import com.jpt.mds.C80.R;

/**
 * 下一级诊断菜单:extras 即菜单参数(LoadMenuXmlPath、DiagnosisProgramPath、FunctionName…)与标题路径 titleLeader
 */
public class DiagnosisActivity extends ActivityBase {

    @Override
    public int getLayoutId() {
        return R.layout.activity_menu_host;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        // The intent must carry extras that include titleLeader, because the cast and the title
        // and path calls below depend on it.
        IntentTitleLeader titleLeader = (IntentTitleLeader) extras.getSerializable("titleLeader");
        mTitleBar.setTitleText(titleLeader.getTitleString());
        mTitleBar.setLeftIcon(R.drawable.back);
        AppUtil.showPath(titleLeader.getMapLeader(), this, mLead);
        // This runs only on first creation. After a recreation the fragment manager restores the
        // existing fragment, so adding again would stack a second menu.
        if (savedInstanceState == null) {
            DiagnosisMenuFragment fragment = new DiagnosisMenuFragment();
            fragment.setArguments(extras);
            getSupportFragmentManager().beginTransaction().add(R.id.menuContainer, fragment).commit();
        }
    }
}
