/*
 * Adapter over the caller's list, which is read afresh on every call, so changes made by the owner
 * appear after notifyDataSetChanged. Row taps become Handler messages that carry the row position,
 * and all actions are left to the Handler's owner.
 */
package com.jallalor.mds.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jpt.mds.C80.R;

import java.util.List;

/**
 * 登录页保存的用户名下拉列表：选中发消息1(selIndex)，删除发消息2(delIndex)
 */
public class AccountListAdapter extends BaseAdapter {

    private final Context context;
    private final Handler handler;
    /**
     * Held by reference, not copied, and this class never changes it.
     */
    private final List<String> accounts;

    public AccountListAdapter(Context context, Handler handler, List<String> accounts) {
        this.context = context;
        this.handler = handler;
        this.accounts = accounts;
    }

    @Override
    public int getCount() {
        return accounts.size();
    }

    @Override
    public Object getItem(int position) {
        return accounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids are not stable across removals.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused. The listeners below are set again on every bind, replacing the
        // old ones, so a reused row reports its new position.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.login_account_item, parent, false);
        }
        TextView nameText = (TextView) convertView.findViewById(R.id.tvAccountName);
        ImageView deleteImage = (ImageView) convertView.findViewById(R.id.ivAccountDelete);
        nameText.setText(accounts.get(position));
        nameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the final parameter captured at bind time. Rebinding the row
                // replaces this listener, so the index matches the shown name.
                send(1, "selIndex", position);
            }
        });
        deleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send(2, "delIndex", position);
            }
        });
        return convertView;
    }

    private void send(int what, String key, int index) {
        // A new Message is made per tap. The index travels in the data Bundle under the given key,
        // not in arg1.
        Message msg = new Message();
        msg.what = what;
        Bundle data = new Bundle();
        data.putInt(key, index);
        msg.setData(data);
        handler.sendMessage(msg);
    }
}
