/*
 * Backs the answer-sheet list, where each row is one paper part shown as its title above a grid of
 * numbered cells, one per question id. A cell's number is the question's order in the paper plus
 * one. Its colour comes from the question's answer state and its own paper's commit status, and
 * the current question uses a separate highlighted drawable. Cell taps go through MyItemListener
 * to the listener's onItemClick, with the question's order index as the position.
 */
package com.nd.up91.module.exercise.view.dialog;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nd.up91.module.exercise.R;
import com.nd.up91.module.exercise.base.util.TextUtils;
import com.nd.up91.module.exercise.biz.work.Constants;
import com.nd.up91.module.exercise.common.IExerciseExecutor;
import com.nd.up91.module.exercise.domain.dao.ExerciseDao;
import com.nd.up91.module.exercise.domain.entry.AnswerState;
import com.nd.up91.module.exercise.domain.entry.ExerciseStartEntry;
import com.nd.up91.module.exercise.domain.model.Question;
import com.nd.up91.module.exercise.view.widget.CustomAnswerSheetItem;
import com.nd.up91.module.exercise.view.widget.MyGridView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class QuizSheetListviewAdapter extends BaseAdapter{
    
    Context mContext;
    IExerciseExecutor mExerciserExecutor;
    int mCurIndex;
    ExerciseStartEntry mExerciseStartEntry;
    LayoutInflater mInflater;
    int mState;
    /**
     * Each element is a one-entry map from a part title to its question ids.
     */
    List<HashMap<String, List<Integer>>> mDataLists;
    Question mQuestion;
    AdapterView.OnItemClickListener mListener;
    
    public QuizSheetListviewAdapter(Context context, IExerciseExecutor iexercise, ExerciseStartEntry exerciseStartEntry, int curIndex, List<HashMap<String, List<Integer>>> dataList, AdapterView.OnItemClickListener lst) {
        this.mContext = context;
        this.mExerciserExecutor = iexercise;
        this.mExerciseStartEntry = exerciseStartEntry;
        this.mDataLists = dataList;
        this.mInflater = LayoutInflater.from(context);
        this.mCurIndex = curIndex;
        mListener = lst;
    }
    
    public int getCount() {
        return mDataLists.size();
    }
    
    public HashMap<String, List<Integer>> getItem(int position) {
        return mDataLists.get(position);
    }
    
    /**
     * Takes the map's first entry, so an empty map gives an empty title.
     */
    public String getTitle(int position){
        HashMap<String, List<Integer>> map = mDataLists.get(position);
        String title = "";
    	Iterator<Map.Entry<String, List<Integer>>> it = map.entrySet().iterator();
    	
    	if(it.hasNext()){
    		Map.Entry<String, List<Integer>> entry = it.next();
    		title = entry.getKey();
    	}
    	
    	return title;
    }
    
    /**
     * Takes the map's first entry's ids, and an empty map gives null.
     */
    public List<Integer> getGvData(int position){
        HashMap<String, List<Integer>> map = mDataLists.get(position);
    	List<Integer> data = null;
    	Iterator<Map.Entry<String, List<Integer>>> it = map.entrySet().iterator();
    	
    	if(it.hasNext()){
    		Map.Entry<String, List<Integer>> entry = it.next();
    		data = entry.getValue();
    	}
    	return data;
    }
    
    /**
     * Callers must call notifyDataSetChanged afterwards for the highlight to move.
     */
    public void setCurIndex(int index) {
        mCurIndex = index;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewData holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_item_quiz_sheet, null);
            holder = new ViewData();
            holder.title = (TextView)convertView.findViewById(R.id.tv_quiz_sheet_title);
            holder.numGrid = (MyGridView)convertView.findViewById(R.id.gv_quiz_card_grids);
            convertView.setTag(holder);
        } else {
            holder = (ViewData) convertView.getTag();
        }
        
        // Row views are reused through the ViewData tag. A fresh GridViewAdapter is set each time
        // so the grid always shows this row's ids.
        holder.title.setText(Html.fromHtml(TextUtils.trimFold(getTitle(position))));
        GridViewAdapter adapter = new GridViewAdapter(getGvData(position));
        holder.numGrid.setAdapter(adapter);
        // Each cell's own MyItemListener handles taps instead.
        holder.numGrid.setOnItemClickListener(null);
        
        return convertView;
    }
    
	private class ViewData {
        TextView title;
        MyGridView numGrid;
    }

    
	private class GridViewAdapter extends BaseAdapter {
		List<Integer> dataList;
		LayoutInflater mInflater;
		
		public GridViewAdapter(List<Integer> dataList) {
			this.dataList = dataList;
			mInflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Integer getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView == null) {
				convertView = mInflater.inflate(R.layout.list_item_quiz_num, null);
			}
			
			//界面上显示的是题目的顺序编号，而非题目ID
			int questionId = getItem(position);
			// For example, a question at index 4 shows "5". The same pos drives the executor
			// lookup and the current-cell test.
			int pos = mExerciseStartEntry.getIndexByQuestionID(questionId);

			// The list_item_quiz_num root must be a CustomAnswerSheetItem, or this cast throws.
			CustomAnswerSheetItem item = (CustomAnswerSheetItem) convertView;
			item.setText(String.valueOf(pos + 1));
			Question question = mExerciserExecutor.getQuestionByIndex(pos);
			AnswerState result = question.getQuestionResult();
			ExerciseDao exerciseDao = question.getExerciseDao();
			// The commit status is read from the question's own dao, not from the fragment's
			// state.
			int commitStatus = exerciseDao.getCommitStatus();
			if(commitStatus == Constants.COMMITED) {//已提交的试卷，未作答的题目按错误展示
				// After commit, an unanswered question counts as wrong.
				if(result == AnswerState.NONE) {
					//认为其为错的
					result = AnswerState.WRONG;	
				}
			} else {
				// Before commit, any answered question is drawn in the right style, so the sheet
				// shows only done versus not done.
				if(result != AnswerState.NONE) {
					//认为其为做的
					result = AnswerState.RIGHT;
				}
			}
			if(result == AnswerState.RIGHT) {//回答正确
				item.setTextColor(mContext.getResources().getColor(R.color.answer_sheet_font_done));
				// The current question uses the "_cur_" drawable variants.
				item.setBackgroundResource(mCurIndex == pos ? R.drawable.quiz_sheet_right_cur_selector : R.drawable.quiz_sheet_right_selector);
			} else if(result == AnswerState.WRONG) {//回答错误
				item.setTextColor(mContext.getResources().getColor(R.color.answer_sheet_font_done));
				item.setBackgroundResource(mCurIndex == pos ? R.drawable.quiz_sheet_wrong_cur_selector : R.drawable.quiz_sheet_wrong_selector);
			} else {//回答空(NONE状态)
				item.setBackgroundResource(mCurIndex == pos ? R.drawable.quiz_sheet_cur_selector : R.drawable.quiz_sheet_selector);
				// Unanswered cells get the gray font after commit and the "none" font before.
				if(commitStatus == Constants.COMMITED){
					item.setTextColor(mContext.getResources().getColor(R.color.answer_sheet_font_gray));
				} else{
					item.setTextColor(mContext.getResources().getColor(R.color.answer_sheet_font_none));
				}
			}
			
			// A new listener on each bind makes a reused cell carry this cell's pos.
			item.setOnClickListener(new MyItemListener(pos));
			
			return convertView;
		}
	}
	
	class MyItemListener implements View.OnClickListener{
	    
	    int pos;
	    
	    MyItemListener(int pos){
	        this.pos = pos;
	    }

        @Override
        public void onClick(View view) {
            if(mListener != null){
                // The parent is null and the id is 0, so the receiver can rely only on the
                // position.
                mListener.onItemClick(null, view, pos, 0);
            }
        }
	    
	}
}
