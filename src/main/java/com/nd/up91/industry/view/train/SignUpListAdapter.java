/*
 * Builds the rows of the sign-up list: each row shows a training's title, a line with type, credit
 * hours and price, the enrollment deadline, and a sign-up button. The rows read from the adapter's
 * own list field, which setData replaces. A row for a training already signed up for gets a
 * disabled button. Otherwise a tap posts one of four event names, chosen by whether the training
 * has remarks and whether the adapter serves the search screen.
 */
package com.nd.up91.industry.view.train;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.nd.up91.core.annotation.inject.InjectView;
import com.nd.up91.core.bus.EventBus;
import com.nd.up91.core.view.adapter.SimpleListAdapter;
import com.nd.up91.industry.biz.model.TrainSign;
import com.nd.up91.industry.p88.R;
import com.nd.up91.industry.view.helper.ViewUtil;
import com.nd.up91.ui.adapter.BaseViewHolder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class SignUpListAdapter extends SimpleListAdapter<TrainSign> {
	
	private Context context;
	/**
	 * getView reads this list, not the superclass copy, so setData only needs to swap this
	 * reference.
	 */
	private List<TrainSign> list;
	/**
	 * Selects the event names: the search variants when true, the plain ones when false.
	 */
	private boolean isSearch;
	
	public SignUpListAdapter(Context context, List<TrainSign> list, boolean isSearch) {
		super(context, list);
		this.context = context;
		this.list = list;
		this.isSearch = isSearch;
	}
	
	@Override
	public void setData(List<TrainSign> data) {
	    // Only swaps the reference and does not refresh the view; the caller has to call
	    // notifyDataSetChanged afterwards.
	    this.list = data;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup dontUse) {
		final TrainSign train = list.get(position);
		ViewHolder holder;
        // A new row is inflated and tagged with a new holder under tag_holder; a recycled row gets
        // its holder back from that same tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.sign_up_list_item, null);
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag(com.nd.up91.ui.R.id.tag_holder);
        }
        holder.populateView(position, train);
        
        return convertView;
	}
	
	class ViewHolder extends BaseViewHolder<TrainSign> {
		
		@InjectView(id = R.id.tv_train_name)
		private TextView tvTrainName;
		@InjectView(id = R.id.tv_train_type)
		private TextView tvTrainType;
		@InjectView(id = R.id.tv_end_time)
		private TextView tvEndTime;
		@InjectView(id = R.id.btn_sign_up)
		private Button btnSignUp;

		/**
		 * Binds the row's views, then stores this holder on the row under tag_holder so getView
		 * can find it when the row is reused.
		 */
		private ViewHolder(View view) {
			super();
			onBindView(view);
			view.setTag(com.nd.up91.ui.R.id.tag_holder, this);
		}

		@Override
		public void populateView(int position, final TrainSign data) {

		    tvTrainName.setText(data.getTargetTitle());
		    // The hours part appears only when getPassHour() is above 0, otherwise a single space;
		    // the price part with a ￥ prefix appears only when getPrice() is above 0, otherwise
		    // nothing.
		    tvTrainType.setText(data.getTrainTypeName() + "   " 
		                        + (data.getPassHour()> 0 ? ViewUtil.getFloatString(data.getPassHour()) + "学时 " : " ")
		                        + (data.getPrice()> 0 ? "￥" + ViewUtil.getFloatString(data.getPrice()) : ""));
		    tvEndTime.setText("报名有效期：" + convertData(data.getEnrollEnd()));
		    
		    // Both branches set the text, listener and enabled state, because rows are recycled
		    // and would otherwise keep the previous item's button state.
		    if (data.isSign()) {
		        btnSignUp.setText(context.getString(R.string.sign_up_already));
		        btnSignUp.setOnClickListener(null);
                btnSignUp.setEnabled(false);
            } else {
                btnSignUp.setEnabled(true);
                btnSignUp.setText(context.getString(R.string.sign_up));
                btnSignUp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Non-empty remarks send the "Attention" event so notes can be shown
                        // before enrolling; without remarks the plain sign-up event is sent.
                        if (!StringUtils.isEmpty(data.getTrainRemarks())) {
                            EventBus.postEvent(isSearch  ? "trainSearchSignUpAttention" : "trainSignUpAttention", data);
                        } else {
                            EventBus.postEvent(isSearch  ? "trainSearchSignUp" : "trainSignUp", data);
                        }    
                    }
                });
                
            }
		}
		
		 /**
		  * Takes the text between the first '(' and the first ')', cuts it at any '+', parses the
		  * rest as epoch milliseconds and formats it as yyyy-MM-dd in the default time zone. For
		  * example "x(1400000000000+0800)" gives "1400000000000". The input must contain both
		  * brackets.
		  */
		 private String convertData(String oldDate) {
		    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		    
		    String data = null;
		    data = oldDate.substring(oldDate.indexOf('(') + 1, oldDate.indexOf(')'));
		    if (data.contains("+")) {
		        data = data.substring(0, data.indexOf("+"));
            }
		    return sdf.format(new Date(Long.valueOf(data)));
		 }
		
	}
}
