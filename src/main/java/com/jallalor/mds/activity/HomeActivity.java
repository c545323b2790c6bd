/*
 * Root screen of the app. It builds menu arguments for the top-level diagnosis folder and places a
 * DiagnosisMenuFragment in the same menu container that DiagnosisActivity uses for deeper levels.
 */
package com.jallalor.mds.activity;

import android.os.Bundle;

import com.jallalor.mds.base.ActivityBase;
import com.jallalor.mds.fragment.DiagnosisMenuFragment;
import com.jallalor.mds.sdk.config.AppConfig;
import com.jpt.mds.C80.R;

import java.io.File;

/**
 * 首页:车辆诊断根菜单(AppConfig.dataPath/DIAGNOSIS/)
 */
public class HomeActivity extends ActivityBase {

    @Override
    public int getLayoutId() {
        return R.layout.activity_menu_host;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTitleBar.setTitleText(R.string.app_name);
        // Skipped on recreation so that the restored fragment is not duplicated.
        if (savedInstanceState == null) {
            // The menu XML path and the program path both point at this folder and end in a
            // separator. For a dataPath of /sdcard/x the value is /sdcard/x/DIAGNOSIS/.
            String rootMenu = AppConfig.dataPath + File.separator + "DIAGNOSIS" + File.separator;
            Bundle bundle = new Bundle();
            bundle.putString("FunctionName", "DIAGNOSIS");
            bundle.putString("LoadMenuXmlPath", rootMenu);
            bundle.putString("DiagnosisProgramPath", rootMenu);
            DiagnosisMenuFragment fragment = new DiagnosisMenuFragment();
            fragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().add(R.id.menuContainer, fragment).commit();
        }
    }
}
