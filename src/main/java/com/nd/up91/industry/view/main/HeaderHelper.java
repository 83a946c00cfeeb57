/*
 * Static helpers that restyle a CustomHeaderFragment. The blue and gray styles both clear the
 * right view, drop the left divider and set the header background and title color. A third helper
 * installs a single icon in the right view, with an optional click listener.
 */
package com.nd.up91.industry.view.main;

import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import com.nd.up91.core.base.App;
import com.nd.up91.industry.p88.R;
import com.nd.up91.ui.widget.CustomHeaderFragment;

public class HeaderHelper {
    public static final int BLUE_TRANSLATE = 0;
    public static final int GRAY = 1;

    public static void setBlueStyle(CustomHeaderFragment header){
        // A null header is ignored, so callers can pass getHeaderFragment() without checking it
        // first.
        if(checkHeaderFragment(header)) return;

        header.cleanRightView();
        header.setDefaultLeftDividerRes(0);
        header.getLeftView().setVisibility(View.GONE);
        // Only the blue style fixes the title size, at 20sp, and it always hides the left view;
        // the gray style keeps the existing size.
        header.setCenterTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        header.setHeaderBackGround(R.color.bg_header);
        header.setCenterTextColor(App.getApplication().getResources().getColor(com.nd.up91.ui.R.color.font_header_title));
    }

    private static boolean checkHeaderFragment(CustomHeaderFragment header) {
        return header == null;
    }

    public static void setGrayStyle(CustomHeaderFragment header){
        setGrayStyle(header, true);
    }

    public static void setGrayStyle(CustomHeaderFragment header, boolean gone){
        if(checkHeaderFragment(header)) return;

        header.cleanRightView();
        header.setDefaultLeftDividerRes(0);
        header.setCenterTextColor(App.getApplication().getResources().getColor(com.nd.up91.ui.R.color.font_header_title));
        // The one-argument overload passes true, which hides the left view; false keeps it
        // visible.
        header.getLeftView().setVisibility(gone ? View.GONE : View.VISIBLE);
        header.setHeaderBackGround(R.color.bg_header);
    }

    public static void setHeaderRightIcon(CustomHeaderFragment courseHeader, int ic_action_notedetail, View.OnClickListener onClick) {
        // Unlike the style helpers, this method has no null check on the header. The listener goes
        // on the whole right view, and a null listener leaves that view without one.
        courseHeader.setRightView(R.layout.include_header_icon);
        ImageView ivRight = ((ImageView)courseHeader.getRightView().findViewById(R.id.iv_header_right));
        ivRight.setImageResource(ic_action_notedetail);
        if(onClick != null){
            courseHeader.getRightView().setOnClickListener(onClick);
        }
    }
}
