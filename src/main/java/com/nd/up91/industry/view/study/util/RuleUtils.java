/*
 * Small helpers for the study list: they build a resource key from the type name and id, and
 * refill an empty-state view's message and image.
 */
package com.nd.up91.industry.view.study.util;

import android.view.View;
import android.widget.TextView;

import com.nd.up91.industry.biz.model.ResourceType;
import com.nd.up91.industry.biz.model.StudyResource;
import com.nd.up91.industry.p88.R;
import com.nd.up91.industry.view.dto.CatalogWrapper;

public class RuleUtils {

    /**
     * Returns an empty string when the entry has no resource, because the type can't be read;
     * otherwise it delegates to the type-based overload.
     */
    public static String generateResourceKey(CatalogWrapper catalog) {
        StudyResource resource = catalog.getResource();
        return resource == null ? "" : generateResourceKey(resource.getType(), catalog.getResourceId());
    }

    public static String generateResourceKey(ResourceType type, String resourceId) {
        // Example: type VIDEO with id 42 gives "VIDEO_42".
        return String.format("%s_%s", type.name(), resourceId);
    }


    /**
     * emptyView must contain a TextView with id tv_empty; the image is set as that view's top
     * drawable.
     */
    public static void resetEmptyView(final View emptyView, final int msgId, final int imgId) {
        TextView tv_message = (TextView) emptyView.findViewById(R.id.tv_empty);
        tv_message.setText(msgId);
        tv_message.setCompoundDrawablesWithIntrinsicBounds(0, imgId, 0, 0);
    }
}
