/*
 * Binds rows of a train-type cursor into list items that show a title and a count, and marks the
 * row whose train type id equals the id last passed to setChecked. newView inflates an item and
 * stores a TrainHolder in its tag. bindView gets that holder back, turns the cursor's current row
 * into a TrainType and lets the holder fill the views, so the mark is decided again on every bind.
 */
package com.nd.up91.industry.view.train.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.nd.up91.industry.biz.model.TrainType;
import com.nd.up91.industry.p88.R;
import com.nd.up91.ui.adapter.BaseViewHolder;

public class TrainTypeAdapter extends CursorAdapter {
    private LayoutInflater layoutInflater;
    /**
     * Compared with each row's train type id; until setChecked runs, a row is marked only if its
     * id equals this initial value.
     */
    private int trainTypeId = 0xFFFFFF;

    public TrainTypeAdapter(Context context) {
        // Starts with no cursor, so the adapter shows no rows until one is supplied.
        super(context, null);
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View convertView = layoutInflater.inflate(R.layout.item_train_type, null);
        TrainHolder holder = new TrainHolder(convertView);
        // The holder is kept in the tag so bindView can reach the item's text views without
        // looking them up again.
        convertView.setTag(holder);
        return convertView;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        TrainHolder holder = (TrainHolder)view.getTag();
        // The position argument is a fixed 0, and populateView does not read it.
        holder.populateView(0, TrainType.fromCursor(cursor));
    }

    public void setChecked(int trainTypeId) {
        this.trainTypeId = trainTypeId;
    }

    public class TrainHolder extends BaseViewHolder<TrainType> {
        private TextView tvTitle;
        private TextView tvCount;
        private TrainType trainType;

        public TrainHolder(View view) {
            tvTitle = (TextView)view.findViewById(com.nd.hy.media.R.id.tv_title);
            tvCount = (TextView)view.findViewById(R.id.tv_count);
        }

        @Override
        public void populateView(int position, TrainType data) {
            trainType = data;
            tvTitle.setText(trainType.getTitle());
            tvCount.setText(String.valueOf(trainType.getCount()));

            if (trainType.getTrainTypeId() == trainTypeId) {
                Drawable drawable = tvTitle.getResources().getDrawable(R.drawable.ic_course_selected);
                // setCompoundDrawables draws the drawable within its own bounds, so they are set
                // to its minimum size first; with empty bounds the icon would not appear.
                drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
                tvCount.setCompoundDrawables(null, null, drawable, null);
            } else {
                // Item views are reused, so the icon is cleared here; otherwise a recycled view
                // could keep the mark of an earlier row.
                tvCount.setCompoundDrawables(null, null, null, null);
            }
        }

        public TrainType getTrainType() {
            return trainType;
        }

    }
}
