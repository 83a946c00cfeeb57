/*
 * Maps the vertical flag to a loader layout: vg_loading when true, include_loading_small when
 * false.
 */
package com.nd.up91.ui.helper.loaderwrapper;

import com.nd.up91.ui.R;

public class IndustryLoaderContentStrategy implements LoaderContentStrategy {
    @Override
    public int generateLayoutId(boolean isVertical) {
        return isVertical ? R.layout.vg_loading : R.layout.include_loading_small;
    }
}
