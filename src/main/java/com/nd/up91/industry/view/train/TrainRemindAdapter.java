/*
 * Feeds a list of training reminder messages to a list view, one row each with title, creation
 * time and an unread marker. Rows are recycled through a tag-stored holder, and the list is
 * replaced by setData or emptied by clearData.
 */
package com.nd.up91.industry.view.train;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nd.up91.industry.biz.model.TrainRemindMsg;
import com.nd.up91.industry.p88.R;

import java.util.ArrayList;
import java.util.List;

public class TrainRemindAdapter extends BaseAdapter{

	/**
	 * setData stores the caller's list itself, so clearData empties that same list.
	 */
	private List<TrainRemindMsg> messages = new ArrayList<TrainRemindMsg>();
	private Context context;
	
	public TrainRemindAdapter(Context context){
		super();
		this.context = context;
	}
	
	/**
	 * No change notification is sent; the caller must call notifyDataSetChanged.
	 */
	public void setData(List<TrainRemindMsg> messages){
		this.messages = messages;
	}
	
	public void clearData(){
		if(messages != null){
			messages.clear();
		}
	}
	
	@Override
	public int getCount() {
		// A null list counts as zero rows, so getView is never asked for a row then.
		return messages == null ? 0 : messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages == null ? null : messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View itemView, ViewGroup parent) {
		ViewHolder holder = null;
		// Only a new row inflates the layout and looks up its views; a recycled row reuses the
		// holder stored in its tag.
		if(itemView == null){
			holder = new ViewHolder();
			itemView = LayoutInflater.from(context).inflate(R.layout.list_train_remind_item, null);

			holder.remindUnread = (TextView)itemView.findViewById(R.id.tv_train_remain_unread);
			holder.title = (TextView)itemView.findViewById(R.id.train_remind_title);
			holder.createTime = (TextView)itemView.findViewById(R.id.train_remind_time);
			itemView.setTag(holder);
		}
		else{
			holder = (ViewHolder)itemView.getTag();
		}
		
		TrainRemindMsg msg = messages.get(position);
		// 状态为 0 表示未读
		if(msg.getStatus() == 0){
			holder.remindUnread.setVisibility(View.VISIBLE);
		}
		else{
			holder.remindUnread.setVisibility(View.GONE);
		}

		holder.title.setText(msg.getTitle());
		holder.createTime.setText(msg.getCreateTime());
		return itemView;
	}
	
	class ViewHolder{
		TextView remindUnread;
		TextView title;
		TextView createTime;
	}
}
