/*
 * Shows a small popup menu for a note with an edit area and a delete area, placed near a screen
 * point passed in the arguments. Taps on the two areas go to the edit and delete callbacks, which
 * the host sets through the setters. createView inflates the layout and keeps it in mContentView.
 * onActivityCreated later measures that view to work out the window position.
 */
package com.nd.up91.industry.view.note;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.nd.up91.core.annotation.inject.InjectView;
import com.nd.up91.industry.p88.R;

public class NoteEditDialogFragment extends BaseNoteDialogFragment {
    @InjectView(id=R.id.area_note_edit)
    LinearLayout areaNoteEdit;
    @InjectView(id=R.id.area_note_del)
    LinearLayout areaNoteDel;

    public static final String TAG = NoteEditDialogFragment.class.getSimpleName();
    private View mContentView;
    public OnEditClickListener getOnEditClickListener() {
        return onEditClickListener;
    }

    public void setOnEditClickListener(OnEditClickListener onEditClickListener) {
        this.onEditClickListener = onEditClickListener;
    }

    private OnEditClickListener onEditClickListener;
    interface OnEditClickListener{
        public void onEditClickListener();
    }


    private OnDeleteClickListener onDeleteClickListener;
    interface OnDeleteClickListener{
        public void onDeleteClickListener();
    }
    /**
     * Arguments key for an int array of at least two entries. Index 0 is the x used in portrait
     * and index 1 is the base y.
     */
    public static final String COORDINATE = "COORDINATE";//笔记编辑菜单坐标


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(2, R.style.QuizDialog);
    }

    @Override
    protected View createView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.dialog_note_edit, container);
        return mContentView;
    }

    public OnDeleteClickListener getOnDeleteClickListener() {
        return onDeleteClickListener;
    }

    public void setOnDeleteClickListener(OnDeleteClickListener onDeleteClickListener) {
        this.onDeleteClickListener = onDeleteClickListener;
    }



    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        WindowManager.LayoutParams layoutParams= getDialog().getWindow().getAttributes();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int mWidth=dm.widthPixels;
        int mHeight=dm.heightPixels;
        // In portrait (height greater than width) the window takes the full screen width. In
        // landscape the width is left as the style sets it.
        if(mHeight>mWidth){
            layoutParams.width=mWidth;
        }
        if(getArguments()!=null) {
            int[] coordinate = getArguments().getIntArray(COORDINATE);
            // Both views are measured with unspecified specs because they have not been laid out
            // yet. Without this, their measured sizes may still read zero.
            onViewMeasureSpec(mContentView);
            onViewMeasureSpec(areaNoteDel);
            if(mHeight>mWidth) {
                layoutParams.x = coordinate[0];
            }else {
                // In landscape the x argument is ignored. The menu is placed one third of its own
                // width in from the right edge: a screen of 1920 and a menu width of 300 give 1920
                // - 300 - 100 = 1520.
                layoutParams.x=mWidth-mContentView.getMeasuredWidth()-mContentView.getMeasuredWidth()/3;
            }
            // The menu is moved down by its own height, less half the delete area's height, from
            // the given point. For example, y 400, menu height 120 and delete area 40 give 400 +
            // 120 - 20 = 500. LEFT|TOP gravity makes x and y offsets from the top-left corner.
            layoutParams.y =coordinate[1]+mContentView.getMeasuredHeight()-areaNoteDel.getMeasuredHeight()/2;
            layoutParams.gravity = Gravity.LEFT|Gravity.TOP;
        }
    }

    private void onViewMeasureSpec(View view){
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(w, h);
    }
    @Override
    protected void bindView(View view, Bundle savedInstanceState) {
        // Both callbacks are called without a null check, so the matching setter must be called
        // before the user can tap.
        areaNoteEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onEditClickListener.onEditClickListener();
            }
        });
        areaNoteDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDeleteClickListener.onDeleteClickListener();
            }
        });

    }
}
