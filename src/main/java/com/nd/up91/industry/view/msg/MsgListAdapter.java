/*
 * Adapts a list of prebuilt SpannableString rows to ListView items, each showing one message text.
 * Rows reuse their recycled view and its holder, and clearData replaces the contents with an empty
 * list.
 */
package com.nd.up91.industry.view.msg;

import android.content.Context;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nd.up91.core.annotation.inject.InjectView;
import com.nd.up91.core.view.adapter.SimpleListAdapter;
import com.nd.up91.industry.p88.R;
import com.nd.up91.ui.adapter.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class MsgListAdapter extends SimpleListAdapter<SpannableString> {

    public MsgListAdapter(Context context, List<SpannableString> datas) {
        super(context, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MsgListViewHolder holder;
        // A new row inflates the layout and stores its holder under the tag_holder key, and a
        // recycled row reads it back from that key, so the holder never clashes with the plain tag
        // that stores the current item below.
        if (null == convertView) {
            convertView = getInflater().inflate(R.layout.message_item, null);
            holder = new MsgListViewHolder();
            holder.onBindView(convertView);
            convertView.setTag(com.nd.up91.ui.R.id.tag_holder, holder);
        } else {
            holder = (MsgListViewHolder) convertView.getTag(com.nd.up91.ui.R.id.tag_holder);
        }

        SpannableString cur = getItem(position);
        convertView.setTag(cur);
        holder.populateView(position, cur);

        return convertView;
    }

    /**
     * 清空数据
     */
    public void clearData() {
        // Uses an empty list rather than null; MsgFragment calls notifyDataSetChanged after this.
        super.setData(new ArrayList<SpannableString>());
    }

    protected class MsgListViewHolder extends BaseViewHolder<SpannableString> {

        @InjectView(id = R.id.tv_message_content)
        private TextView tvTitle;

        @Override
        public void populateView(int position, SpannableString data) {
            tvTitle.setText(data);
        }

    }
}
