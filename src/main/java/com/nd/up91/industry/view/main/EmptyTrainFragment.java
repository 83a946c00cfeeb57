/*
 * Shows the empty-train layout under a header titled with the my-train string in blue style. The
 * header is set when the view is created and again each time onResumeFg is called, so the title
 * and style are restored every time this fragment is shown.
 */
package com.nd.up91.industry.view.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nd.up91.industry.p88.R;
import com.nd.up91.industry.view.base.BaseLevelsFragment;
import com.nd.up91.ui.widget.CustomHeaderFragment;

public class EmptyTrainFragment extends BaseLevelsFragment{

    @Override
    public void initHeader() {
        CustomHeaderFragment header = getHeaderFragment();
        if(header != null){
            header.setCenterText(R.string.main_my_train);
            HeaderHelper.setBlueStyle(header);
        }
    }

    @Override
    public void onResumeFg() {
        initHeader();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initHeader();
        return inflater.inflate(R.layout.fg_empty_train, null, false);
    }

    @Override
    protected void bindView(View view, Bundle savedInstanceState) {

    }
}
