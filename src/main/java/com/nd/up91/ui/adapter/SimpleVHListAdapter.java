/*
 * Adds view-holder recycling on top of SimpleListAdapter: subclasses supply a fresh row view and a
 * holder, and getView keeps the holder on the row so recycled rows skip view lookup and are only
 * repopulated.
 */
package com.nd.up91.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.nd.up91.core.view.adapter.SimpleListAdapter;
import com.nd.up91.ui.R;

import java.util.List;

public abstract class SimpleVHListAdapter<T> extends SimpleListAdapter<T> {

    public SimpleVHListAdapter(Context context, T[] data) {
        super(context, data);
    }

    public SimpleVHListAdapter(Context context, List<T> data) {
        super(context, data);
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseViewHolder<T> holder;
        // A new row and holder are built only when no recycled view is given; onBindView runs once
        // per row, while populateView below runs on every call.
        if (convertView == null) {
            convertView = newView(position);
            
            holder = newViewHolder(position);
            holder.onBindView(convertView);
            
            convertView.setTag(R.id.tag_holder, holder);
        } else {
            @SuppressWarnings("unchecked")
            BaseViewHolder<T> temp = (BaseViewHolder<T>)convertView.getTag(R.id.tag_holder);
            holder = temp;
        }
        
        T data = getItem(position);
        // The untagged slot carries the current item, so listeners on the row can read it back.
        convertView.setTag(data);
        
        holder.populateView(position, data);
        return convertView;
    }
    
    
    /**
     * 
     * 说明：由子类实现 为指定位置产生一个视图对象
     * 
     * @param position
     * @return
     */
    protected abstract View newView(int position);
    
    
    
    protected abstract BaseViewHolder<T> newViewHolder(int position);
}
