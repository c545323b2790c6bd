/*
 * Shows an ordered list of process steps, each with a 1-based number, a title and a text, and
 * draws a divider after every step but the last.
 */
package com.jallalor.mds.adapter;

import android.content.Context;
import android.view.View;

import com.jallalor.mds.sdk.recyclerview.CommonRecyclerAdapter;
import com.jallalor.mds.sdk.recyclerview.CommonViewHolder;
import com.jpt.mds.C80.R;

import java.util.List;

public class ProcessStepAdapter extends CommonRecyclerAdapter<ProcessStepAdapter.Step> {

    public ProcessStepAdapter(Context context, List<Step> mDatas) {
        super(context, mDatas, R.layout.item_qd_process);
    }

    @Override
    public void bindViewHolder(CommonViewHolder holder, Step data, final int position) {
        if (data == null) {
            return;
        }
        // Position is zero-based, so the first step shows "1".
        holder.getTextView(R.id.tvDot).setText(position + 1 + "");
        holder.getTextView(R.id.tvProcessTitle).setText(data.getTitle());
        holder.getTextView(R.id.tvProcessText).setText(data.getText());

        // The divider is set both ways because holders are reused; a row that was last before an
        // append must show the divider again.
        if (position == mDatas.size() - 1) { // 是最后一个
            holder.getView(R.id.line_divider_view_solid).setVisibility(View.GONE);
        } else {
            holder.getView(R.id.line_divider_view_solid).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Holds one step's title and text, fixed at construction.
     */
    public static class Step {
        private String title;
        private String text;

        public Step(String title, String text) {
            this.title = title;
            this.text = text;
        }

        public String getTitle() {
            return title;
        }

        public String getText() {
            return text;
        }
    }
}
