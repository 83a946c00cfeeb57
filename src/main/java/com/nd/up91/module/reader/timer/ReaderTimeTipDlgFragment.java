/*
 * Shows the reading-time tip for one document. newInstance stores the document, train and course
 * ids as string arguments. initViews reads those ids back, loads the stored learning record, and
 * shows the finished and rated times. Cancel finishes the host activity, and OK only dismisses.
 * When the dialog pauses, it restarts the timer in the fragment tagged "ReaderTimerFragment".
 */
package com.nd.up91.module.reader.timer;

import android.os.Bundle;
import android.text.format.DateUtils;

import com.nd.up91.module.manager.ReaderModule;
import com.nd.up91.module.reader.R;
import com.nd.up91.module.reader.model.LearningInfo;

/**
 * 阅读学时提示对话框
 *
 */
public class ReaderTimeTipDlgFragment extends BaseShowSureDlg {
	
	public static final String BUNDLE_DOCUMENT_ID = "documentId";
	public static final String BUNDLE_TRAIN_ID = "trainId";
	public static final String BUNDLE_COURSE_ID = "courseId";
	
	public static ReaderTimeTipDlgFragment newInstance(ReaderModule.ReaderInfoDTO info) {
    	ReaderTimeTipDlgFragment fragment = new ReaderTimeTipDlgFragment();
    	
    	Bundle bundle = new Bundle();
    	// The document id is stored as a string, and initViews parses it with Integer.parseInt, so
    	// it must be numeric.
    	bundle.putString(BUNDLE_DOCUMENT_ID, info.getArtcleId());
    	bundle.putString(BUNDLE_TRAIN_ID, info.getTrainId());
    	bundle.putString(BUNDLE_COURSE_ID, info.getCourseId());
    	fragment.setArguments(bundle);	
    	return fragment;
    }

	@Override
	public void initViews() {
		
		setDlgTitle( "继续阅读获得学时");
		setBtnOKText( "继续阅读");
		setBtnCancelText( "下次再读");
		
		int documentId = Integer.parseInt( getArguments().getString( BUNDLE_DOCUMENT_ID));
		String trainId = getArguments().getString( BUNDLE_TRAIN_ID);
		String courseId = getArguments().getString( BUNDLE_COURSE_ID);
		
		LearningInfo pdfLearningInfo = ReaderModule.getReaderConnectable().loadLearningInfoFromDb(trainId, courseId, documentId);
		// With no stored record, the title and buttons are still set, but the message keeps its
		// layout default.
		if (pdfLearningInfo == null) {
			return;
		}
		
		String strRated = null;
		String strFinish = null;
		
		strRated = formatElapsedTime( pdfLearningInfo.getRatedSeconds());
		strFinish = formatElapsedTime( pdfLearningInfo.getFinishSeconds());
		
		// The format string gets the finished time first and the rated time second.
		setDlgContent(String.format( getString(R.string.text_timer_tips), strFinish, strRated));
	}
	
	/**
	 * DateUtils gives MM:SS, or H:MM:SS once an hour is reached; for example, 125 gives "02:05"
	 * and 3725 gives "1:02:05".
	 */
	private String formatElapsedTime(int seconds){
		StringBuilder recycle = new StringBuilder(8);
		return DateUtils.formatElapsedTime(recycle, seconds);
	}

	@Override
	public void clickCancelDo() {
		//返回上一级
		getActivity().finish();
	}
	
	/**
	 * Nothing extra is needed here: the base class dismisses, and onPause below restarts the
	 * timer.
	 */
	@Override
	public void clickOkDo() {
	}

	/**
	 * 对话框暂停时拿到ReaderTimerFragment, 重新启动阅读计时器
	 */
	@Override
	public void onPause() {
		super.onPause();
		
		// The activity must hold a ReaderTimerFragment under this exact tag, because the result is
		// cast and used without a check.
		ReaderTimerFragment fragment = (ReaderTimerFragment) getActivity().getSupportFragmentManager().findFragmentByTag( "ReaderTimerFragment");
		fragment.startReading();
	}
}
