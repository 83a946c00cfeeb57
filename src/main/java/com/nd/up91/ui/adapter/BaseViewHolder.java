package com.nd.up91.ui.adapter;

import android.view.View;

import com.nd.up91.core.view.inject.ViewInjectUtils;

/**
 * 列表项的视图持有者: onBindView 时按 @InjectView 注入子视图, populateView 用数据填充。
 * 本类不持有 Context, 子类(多为内部类)使用外部适配器的 mContext。
 */
public abstract class BaseViewHolder<T> {

    /**
     * 注入 convertView 中的 @InjectView 字段
     */
    public void onBindView(View convertView) {
        // Must run before populateView, otherwise the injected fields are not yet set.
        ViewInjectUtils.inject(convertView, this);
    }

    public abstract void populateView(int position, T data);
}
