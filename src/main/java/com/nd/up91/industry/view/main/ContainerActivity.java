/*
 * Hosts one fragment, chosen by a MenuFragmentTag carried in the launch extras, and lets that
 * fragment handle the back key first. Callers go through start(), which packs the tag into the
 * extras. bindView then adds the matching fragment from ModuleFragmentGenerator into the content
 * container, but only when the container is empty. A hosted fragment can register through
 * setDispatchFragment so that it is asked first on each back press.
 */
package com.nd.up91.industry.view.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.nd.up91.core.data.Restore;
import com.nd.up91.industry.view.base.BaseActivity;
import com.nd.up91.ui.R;

public class ContainerActivity extends BaseActivity {

    private static final String KEY_TAG = "tag";
    /**
     * Holds the tag that start() writes under KEY_TAG, so this annotation key must stay equal to
     * KEY_TAG.
     */
    @Restore("tag")
    private MenuFragmentTag fragmentTag;

    /**
     * Set by a hosted fragment and stays null until one registers; onBackPressed reads it.
     */
    private DispatchFragment dispatchFragment;

    public static void start(Context ctx, MenuFragmentTag tag){
        start(ctx, tag, null);
    }

    public static void start(Context ctx, MenuFragmentTag tag, Bundle b){
        Intent intent = new Intent(ctx, ContainerActivity.class);
        Bundle bundle = new Bundle();
        if(b != null){
            bundle.putAll(b);
        }
        // The tag is written after putAll, so it replaces any "tag" entry in the caller's bundle.
        bundle.putSerializable(KEY_TAG, tag);
        intent.putExtras(bundle);
        ctx.startActivity(intent);
        // The slide transition can only be overridden on an Activity, so other contexts launch
        // with the default animation.
        if(ctx instanceof Activity){
            ((Activity)ctx).overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        }

    }

    @Override
    protected void setContentLayout(final Bundle savedInstanceState){
        setContentView(com.nd.up91.industry.p88.R.layout.activity_container);
    }

    @Override
    protected void bindView(final Bundle savedInstanceState) {

        if (getSupportFragmentManager().findFragmentById(com.nd.up91.industry.p88.R.id.vg_container_content) != null) {
            return;
        }

        FragmentTransaction tf = getSupportFragmentManager().beginTransaction();

        // The fragment is added only when the container does not already hold a restored one.
        tf.add(com.nd.up91.industry.p88.R.id.vg_container_content, ModuleFragmentGenerator.getTargetFragment(fragmentTag, null));

        tf.commit();
    }

    public void setDispatchFragment(final DispatchFragment dispatchFragment){
        this.dispatchFragment = dispatchFragment;
    }

    @Override
    public void onBackPressed() {
        // Normal back handling runs when no fragment has registered or when the fragment returns
        // false. Returning true consumes the press.
        if(dispatchFragment == null || !dispatchFragment.handlerBackPressed()){
            super.onBackPressed();
        }
    }

    public interface DispatchFragment{
        public boolean handlerBackPressed();
    }
}
