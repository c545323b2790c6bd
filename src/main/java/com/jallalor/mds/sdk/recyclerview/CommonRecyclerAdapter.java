package com.jallalor.mds.sdk.recyclerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jallalor.mds.sdk.recyclerview.listener.OnItemEventListener;

import java.util.List;

/**
 * 单一条目布局的列表适配器：子类只需绑定数据。条目点击与长按交给 mOnItemEventListener。
 */
public abstract class CommonRecyclerAdapter<T> extends RecyclerView.Adapter<CommonViewHolder> {
    protected Context mContext;
    protected List<T> mDatas;
    protected int mLayoutId;
    protected OnItemEventListener mOnItemEventListener;

    public CommonRecyclerAdapter(Context context, List<T> datas, int layoutId) {
        this.mContext = context;
        this.mDatas = datas;
        this.mLayoutId = layoutId;
    }

    public abstract void bindViewHolder(CommonViewHolder holder, T data, int position);

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(mLayoutId, parent, false);
        return new CommonViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(CommonViewHolder holder, int position) {
        holder.itemView.setOnClickListener(v -> {
            if (mOnItemEventListener != null) {
                mOnItemEventListener.onItemClick(v, holder.getAdapterPosition());
            }
        });
        holder.itemView.setOnLongClickListener(v -> mOnItemEventListener != null
                && mOnItemEventListener.onItemLongClick(v, holder.getAdapterPosition()));
        bindViewHolder(holder, mDatas.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    public List<T> getDatas() {
        return mDatas;
    }

    public T getItem(int position) {
        return mDatas.get(position);
    }

    public void setItemEventListener(OnItemEventListener listener) {
        this.mOnItemEventListener = listener;
    }
}
