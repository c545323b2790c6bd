/*
 * Binds business-scope rows, each with a name and a checkbox that mirrors the bean's checked flag,
 * and collects the beans flagged as checked.
 */
package com.jallalor.mds.adapter;

import android.content.Context;
import android.widget.CheckBox;

import com.jallalor.mds.sdk.recyclerview.CommonRecyclerAdapter;
import com.jallalor.mds.sdk.recyclerview.CommonViewHolder;
import com.jallalor.mds.sdk.storeinfomation.bean.ScopeListBean;
import com.jpt.mds.C80.R;

import java.util.ArrayList;
import java.util.List;

public class ScopeAdapter extends CommonRecyclerAdapter<ScopeListBean.ScopesBean> {
    public ScopeAdapter(Context context, List<ScopeListBean.ScopesBean> mDatas) {
        super(context, mDatas, R.layout.item_business_scope);
    }

    @Override
    public void bindViewHolder(CommonViewHolder holder, ScopeListBean.ScopesBean data, final int position) {
        if (data == null) {
            return;
        }
        holder.getTextView(R.id.tv_scope_name).setText(data.getName());
        CheckBox mCheckBox = holder.getCheckBox(R.id.checkBox_scope_select);
        // Only a flag of exactly 1 counts as checked. The checkbox just reflects the bean, and
        // nothing here writes the box's state back.
        if (data.getChecked() == 1) {
            mCheckBox.setChecked(true);
        } else {
            mCheckBox.setChecked(false);
        }
    }

    public List<ScopeListBean.ScopesBean> getCheckedScopes() {
        // Builds a new list, in list order, of the beans whose flag is 1; the list is empty when
        // none are checked.
        List<ScopeListBean.ScopesBean> checkedScopes = new ArrayList<>();
        for (int i = 0; i < mDatas.size(); i++) {
            if (mDatas.get(i).getChecked() == 1) {
                checkedScopes.add(mDatas.get(i));
            }
        }
        return checkedScopes;
    }
}
