/*
 * Fills the about screen: bindView titles and styles the header, then fills in the app name, the
 * bottom tip, the intro text and the logo. The version label is set later, in onActivityCreated,
 * from the installed package's versionName.
 */
package com.nd.up91.industry.view.more;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.up91.core.annotation.inject.InjectView;
import com.nd.up91.core.base.App;
import com.nd.up91.core.datadroid.base.Request;
import com.nd.up91.core.util.device.AndroidUtil;
import com.nd.up91.industry.base.Config;
import com.nd.up91.industry.p88.R;
import com.nd.up91.industry.view.base.BaseFragment;
import com.nd.up91.industry.view.main.HeaderHelper;
import com.nd.up91.ui.widget.CustomHeaderFragment;

public class AboutFragment extends BaseFragment {

    @InjectView(id = R.id.frg_about_header)
    private CustomHeaderFragment mFrgHeader;

    @InjectView(id = R.id.iv_logo)
    private ImageView mIvLogo;

    /**
     * 应用版本号文本框
     */
    @InjectView(id = R.id.tv_app_version)
    private TextView mTvAppVersion;

    /**
     * 应用URL文本框
     */
    @InjectView(id = R.id.tv_url)
    private TextView mTvUrl;

    /**
     * 应用名称文本框
     */
    @InjectView(id = R.id.tv_app_name)
    private TextView mTvAppName;
    
    /**
     * 应用Intro文本框
     */
    @InjectView(id = R.id.tv_app_intro)
    private TextView mTvAppIntro;

    /**
     * Title comes from the more_about string; the header is given the gray style.
     */
    public void initHeader() {
        mFrgHeader.setCenterText(R.string.more_about);
        HeaderHelper.setGrayStyle(mFrgHeader, false);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so layout params on the root of fg_about are not resolved
        // against a container.
        return inflater.inflate(R.layout.fg_about, null, false);
    }

    @Override
    protected void bindView(View view, Bundle savedInstanceState) {
        // The header is set up before the content, and both run after the injected views are
        // bound.
        initHeader();
        initContent();
    }

    private void initContent() {
        mTvAppName.setText(AndroidUtil.getAppName(App.getApplication()));
        mTvUrl.setText(Config.ABOUT_BOTTOM_TIP);
        mTvAppIntro.setText(Config.ABOUT_CONTENT);
        mIvLogo.setImageResource(R.drawable.iv_logo);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The version is read here rather than in bindView because resetVersion needs a live
        // activity for its package manager.
        resetVersion();
    }

    @Override
    public void onRequestSuccess(Request request, Bundle resultData) {
        // No handling beyond the base class; this screen sends no requests of its own.
        super.onRequestSuccess(request, resultData);

    }

    private void resetVersion() {
        // If the fragment is detached, getActivity returns null and the version label keeps its
        // layout text.
        if(getActivity() != null){
            try {
                // Flag 0 asks for no extra package data; a versionName of "2.1" is shown as
                // "v2.1".
                String version = "v" + getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
                mTvAppVersion.setText(version);
            } catch (PackageManager.NameNotFoundException e) {
                // 须知App手机端在任何时机不可能找不到自己的应用程序信息
                e.printStackTrace();
            }
        }
    }

}
