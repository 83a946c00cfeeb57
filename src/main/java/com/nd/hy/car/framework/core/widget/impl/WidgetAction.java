/*
 * Wraps one FragmentManager and a default container id, and commits a separate transaction for
 * each add, show, hide or remove of a plugin fragment. Every commit allows state loss, so calls
 * made after the host has saved its state are not rejected, though their effect may be missing
 * after a restore.
 */
package com.nd.hy.car.framework.core.widget.impl;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.nd.hy.car.framework.core.Plugin;

/**
 * 用 FragmentManager 把插件放进容器、显示、隐藏、移除。插件描述项指定了容器 id 名时用它，
 * 否则用构造时给出的容器；对话框插件和无界面插件不放进容器。
 */
public class WidgetAction {
    private final FragmentManager fragmentManager;
    private final int containerId;

    public WidgetAction(FragmentManager fragmentManager, int containerId) {
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
    }

    public void add(Plugin plugin, boolean visible) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // The plugin id also serves as the fragment tag.
        String tag = plugin.getPluginEntry().attribute.id;
        // Dialog and view-less plugins are added without a container; all others go into the
        // resolved container.
        if (plugin.isDialog() || plugin.getLayoutId() == 0) {
            ft.add(plugin, tag);
        } else {
            ft.add(getContainerId(plugin), plugin, tag);
        }
        if (!visible) {
            // Hidden in the same transaction as the add, so the view is never shown before being
            // hidden.
            ft.hide(plugin);
        }
        ft.commitAllowingStateLoss();
    }

    public void show(Plugin plugin) {
        fragmentManager.beginTransaction().show(plugin).commitAllowingStateLoss();
    }

    public void hide(Plugin plugin) {
        fragmentManager.beginTransaction().hide(plugin).commitAllowingStateLoss();
    }

    public void remove(Plugin plugin) {
        if (plugin.isDialog()) {
            // 关闭对话框并移除 Fragment
            plugin.dismissAllowingStateLoss();
        } else {
            fragmentManager.beginTransaction().remove(plugin).commitAllowingStateLoss();
        }
    }

    private int getContainerId(Plugin plugin) {
        String name = plugin.getPluginEntry().container;
        if (!TextUtils.isEmpty(name)) {
            Context context = plugin.getPluginContext().getContext();
            // The container name is resolved as an id resource in the context's package. An
            // unknown name falls back to the constructor's container id without any warning.
            int id = context.getResources().getIdentifier(name, "id", context.getPackageName());
            if (id != 0) {
                return id;
            }
        }
        return containerId;
    }
}
