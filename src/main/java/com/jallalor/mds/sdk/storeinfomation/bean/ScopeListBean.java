package com.jallalor.mds.sdk.storeinfomation.bean;

import java.util.List;

/**
 * 门店经营范围
 */
public class ScopeListBean {
    private List<ScopesBean> scopes;

    public List<ScopesBean> getScopes() {
        return scopes;
    }

    public static class ScopesBean {
        private String name;
        private int checked;//1-已选

        public String getName() {
            return name;
        }

        public int getChecked() {
            return checked;
        }
    }
}
