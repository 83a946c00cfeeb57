/*
 * Fragment-based plugin with an optional inflated view. It is placed and toggled through a
 * WidgetAction that commits the fragment transactions. PluginManager calls show(action, visible)
 * to place it, and later show, hide and finish calls reuse that action, or one built on demand
 * from the configured FragmentManager. A private attached flag records whether an add has been
 * committed and not yet removed, and it decides whether a call adds, shows, hides or removes.
 * Dialog plugins are never hidden in place: hiding dismisses them, and the next show adds them
 * again, so their DialogAttribute is applied anew.
 */
package com.nd.hy.car.framework.core;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.nd.hy.car.framework.core.base.BasePlugin;
import com.nd.hy.car.framework.core.base.IPluginContext;
import com.nd.hy.car.framework.core.model.DialogAttribute;
import com.nd.hy.car.framework.core.model.PluginEntry;
import com.nd.hy.car.framework.core.widget.impl.WidgetAction;

/**
 * 有界面的插件：内容布局取描述项的 layout，放进描述项 container 指定的容器（或 start 给出的容器），
 * 属性为 DialogAttribute 的插件以对话框显示。界面回调：onViewCreated(View) → onCreated(Bundle)，
 * 之后是 Fragment 的 onResume / onConfigurationChanged。
 */
public abstract class Plugin extends BasePlugin {
    private static final String TAG = Plugin.class.getSimpleName();

    /**
     * Set by show(action, visible), or lazily by getWidgetAction; every later add, show, hide and
     * remove reuses it.
     */
    private WidgetAction widgetAction;

    /**
     * 已提交加入且未移除。事务是异步执行的，所以不能用 isAdded() 判断，否则连续两次 show 会重复加入。
     */
    private boolean attached;

    public Plugin(IPluginContext pluginContext, PluginEntry pluginEntry) {
        super(pluginContext, pluginEntry);
    }

    /**
     * True only when the entry's attribute is a DialogAttribute, which XmlParser builds for
     * dialog="true".
     */
    public boolean isDialog() {
        return getPluginEntry().attribute instanceof DialogAttribute;
    }

    /**
     * @return 内容布局的资源 id；描述项没有布局时为 0（无界面插件）
     */
    public int getLayoutId() {
        String layout = getPluginEntry().layout;
        if (TextUtils.isEmpty(layout)) {
            return 0;
        }
        Context context = getPluginContext().getContext();
        // The name is looked up as a layout resource in the context's own package. A name with no
        // matching resource yields 0, so the plugin is then treated as one without a view, both
        // here and in WidgetAction.add.
        int layoutId = context.getResources().getIdentifier(layout, "layout", context.getPackageName());
        if (layoutId == 0) {
            Log.w(TAG, "layout " + layout + " of plugin " + getPluginEntry().attribute.id + " not found");
        }
        return layoutId;
    }

    /**
     * 视图创建后、宿主 Activity 创建完成时调用。
     */
    public void onCreated(Bundle savedInstanceState) {
    }

    /**
     * 内容视图创建后调用。
     */
    public void onViewCreated(View view) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // DialogFragment 把没有容器的 Fragment 都当对话框，无界面插件不能这样
        setShowsDialog(isDialog());
        if (isDialog()) {
            // Dialogs get no title bar; the theme argument 0 keeps the default theme.
            setStyle(STYLE_NO_TITLE, 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layoutId = getLayoutId();
        // With no layout this returns null, so the fragment has no view; this matches WidgetAction
        // adding it without a container.
        if (layoutId == 0) {
            return null;
        }
        // attachToRoot is false because the FragmentManager inserts the returned view into the
        // container itself.
        return inflater.inflate(layoutId, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Forwards to the one-argument hook, so subclasses need not deal with the Bundle.
        onViewCreated(view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onCreated runs after the activity-created step, so the view passed to onViewCreated, if
        // any, already exists.
        onCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Window attributes are applied in onStart because the dialog exists by then. This runs on
        // every start, so changes a plugin makes to its DialogAttribute take effect the next time
        // the dialog shows.
        if (getShowsDialog() && getDialog() != null) {
            applyDialogAttribute(getDialog());
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // 用户按返回或点外部关闭了对话框，Fragment 随之移除
        attached = false;
        super.onCancel(dialog);
    }

    private void applyDialogAttribute(Dialog dialog) {
        DialogAttribute attribute = (DialogAttribute) getPluginEntry().attribute;
        Window window = dialog.getWindow();
        if (window != null) {
            // A transparent window background leaves only the inflated layout visible as the
            // dialog.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = attribute.gravity;
            // A width or height of 0 means wrap content. Other values pass through as pixels,
            // including -1 for match parent; for example, width="300" at density 2 arrives here as
            // 600.
            lp.width = attribute.width == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : attribute.width;
            lp.height = attribute.height == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : attribute.height;
            // left and top become the window's x and y offset from the position that gravity
            // selects.
            lp.x = attribute.left;
            lp.y = attribute.top;
            window.setAttributes(lp);
        }
        dialog.setCanceledOnTouchOutside(attribute.canceledOnTouchOutside);
    }

    /**
     * PluginManager 放置插件：加入界面，visible 为 false 时加入后隐藏（对话框则暂不显示）。
     */
    public void show(WidgetAction action, boolean visible) {
        widgetAction = action;
        // Already attached: only visibility is toggled, and the plugin is never added a second
        // time.
        if (attached) {
            if (visible) {
                // show(false) keeps the existing view; for a dialog that is already up it does
                // nothing.
                show(false);
            } else {
                hide();
            }
            return;
        }
        // A dialog that should start hidden is simply not added; a later show() adds it as
        // visible.
        if (isDialog() && !visible) {
            return;
        }
        // Set before the add so that a second call made before the transaction executes already
        // sees it.
        attached = true;
        action.add(this, visible);
    }

    public void show() {
        show(false);
    }

    /**
     * 显示插件。
     * @param newView true 时重新创建视图（onViewCreated/onCreated 会再次调用，对话框按当前属性重新显示）
     */
    public void show(boolean newView) {
        // Falls back to an action with no default container when PluginManager never placed this
        // plugin.
        WidgetAction action = getWidgetAction();
        // The remove and the re-add are queued in that order, so the old view is destroyed before
        // the new one is created.
        if (attached && newView) {
            detach(action);
        }
        if (!attached) {
            attached = true;
            action.add(this, true);
        } else if (!isDialog()) {
            action.show(this);
        }
    }

    public void hide() {
        if (!attached) {
            return;
        }
        // Dialogs are removed rather than hidden, which clears attached so that the next show adds
        // and displays them again.
        if (isDialog()) {
            detach(getWidgetAction());
        } else {
            getWidgetAction().hide(this);
        }
    }

    /**
     * 从界面移除插件（视图销毁）；之后 show 会重新加入。
     */
    public void finish() {
        if (attached) {
            detach(getWidgetAction());
        }
    }

    private void detach(WidgetAction action) {
        // Cleared before the removal, so a show that follows immediately re-adds the plugin
        // instead of toggling a fragment that is going away.
        attached = false;
        action.remove(this);
    }

    private WidgetAction getWidgetAction() {
        if (widgetAction == null) {
            // 没有经过 PluginManager.start 的插件（start="false"）：放进描述项自己的容器或作为对话框
            PluginManagerConfiguration configuration = getPluginContext().getApp().getPluginManager()
                    .getPluginManagerConfiguration();
            // A container id of 0 leaves placement to the entry's own container name, or to the
            // dialog and view-less handling in WidgetAction.
            widgetAction = new WidgetAction(configuration.getFragmentManager(), 0);
        }
        return widgetAction;
    }
}
