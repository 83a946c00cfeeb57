/*
 * Shows or closes the add-note and add-question dialog, and shows the mobile-download dialog, all
 * through ViewUtil.safeShowDialogFragment. Every public add method ends in one private worker that
 * takes a type code. The four-argument forms call it with height 0 and not full screen, so they
 * always show the dialog. Each note or question dialog is tagged with
 * QuizNoteAddDialogFragment.TAG plus its type, and that tag is how the full-screen branch finds an
 * open dialog of the same type to close.
 */
package com.nd.up91.industry.view.study.module;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.nd.up91.industry.biz.model.Note;
import com.nd.up91.industry.biz.model.QuizInfo;
import com.nd.up91.industry.view.helper.ViewUtil;
import com.nd.up91.industry.view.main.MobileDownloadDialogFragment;
import com.nd.up91.industry.view.study.QuizNoteAddDialogFragment;

import java.io.Serializable;

public class ModuleDialogHelper implements Serializable {
	
	private String trainId ;
	private String courseId ;
	
	public static final int TYPE_NOTE = 0 ;
	public static final int TYPE_DISABUSE = 1 ;
	
	public ModuleDialogHelper(String trainId , String courseId ){
		this.trainId = trainId;
		this.courseId = courseId;
	}
	
    // 对话框类型：1 为笔记，2 为答疑
    public void showNoteAddDialog(FragmentManager fm ,String trainId , String courseId ,  String catalogId){
    	showQuizNoteDialog(fm , trainId, courseId, catalogId, QuizNoteAddDialogFragment.FG_DIALOG_ADD_NOTE);
    }

    public void showQuizAddDialog(FragmentManager fm ,String trainId , String courseId ,  String catalogId){
    	showQuizNoteDialog(fm, trainId, courseId, catalogId, QuizNoteAddDialogFragment.FG_DIALOG_ADD_QUIZ);
    }
    
    /**
     * Short form: height 0 and not full screen, so this path always opens the dialog.
     */
    private void showQuizNoteDialog(FragmentManager fm ,String trainId , String courseId ,  String catalogId, final int type) {
    	showQuizNoteDialog(fm , trainId , courseId ,catalogId, type , 0, false);
	}
    
    public void showNoteAddDialog(FragmentManager fm ,String trainId , String courseId ,  String catalogId , int titleHeight, boolean isFullScreen) {
    	showQuizNoteDialog(fm , trainId , courseId ,catalogId, QuizNoteAddDialogFragment.FG_DIALOG_ADD_NOTE , titleHeight, isFullScreen);
	}

    public void showQuizAddDialog(FragmentManager fm ,String trainId , String courseId ,  String catalogId , int titleHeight , boolean isFullScreen) {
    	showQuizNoteDialog(fm , trainId , courseId ,catalogId, QuizNoteAddDialogFragment.FG_DIALOG_ADD_QUIZ , titleHeight , isFullScreen);
	}

    public void showMobileDownloadingDialog(FragmentManager fm, final View.OnClickListener ok){
    	showMobileDownloadDialog(fm, ok);
    }
    
    private void showQuizNoteDialog(FragmentManager fm ,final String trainId , final String courseId ,  final String catalogId, final int type , final int titleHeight, final boolean isFullScreen) {
    	// Not full screen: build and show the dialog. Full screen: dismiss an open dialog of the
    	// same type instead of showing one.
    	if(!isFullScreen){
    		// The builder runs inside safeShowDialogFragment and reads the final parameters it
    		// captured; the TAG plus type tag lets the full-screen branch find this fragment
    		// later.
    		ViewUtil.safeShowDialogFragment(fm, new ViewUtil.IDialogBuilder<QuizNoteAddDialogFragment>(){
	
				@Override
				public QuizNoteAddDialogFragment build() {
			        QuizNoteAddDialogFragment fragment;
			        if (type == QuizNoteAddDialogFragment.FG_DIALOG_ADD_NOTE) {
			        	Note.NoteItem noteItem = new Note.NoteItem();
			            noteItem.setTrainId(trainId);
						// courseId and catalogId must be decimal integer strings, since
						// Integer.valueOf throws NumberFormatException for null or text such as
						// "abc"; notes take both ids as numbers, while questions keep the course
						// id as text.
						noteItem.setCourseId(Integer.valueOf(courseId));
			            noteItem.setCatalogId(Integer.valueOf(catalogId));
			            fragment = QuizNoteAddDialogFragment.newInstance(noteItem, type);
			        }
			        else {
			        	QuizInfo quizInfo = new QuizInfo();
			            quizInfo.setTrainId(trainId);
			            quizInfo.setCourseId(courseId);
			            quizInfo.setCatalogId(Integer.valueOf(catalogId));
			            fragment = QuizNoteAddDialogFragment.newInstance(quizInfo, type);
			        }
			        return fragment;
				}
    		}, QuizNoteAddDialogFragment.TAG + type);
    	}
    	else{
    		// The cast holds because only QuizNoteAddDialogFragment instances get this tag in the
    		// code shown here.
    		Fragment fg = fm.findFragmentByTag(QuizNoteAddDialogFragment.TAG + type);
    		// Only a visible dialog is closed, and the keyboard is hidden before dismissing so it
    		// does not stay up after the dialog is gone.
    		if(fg != null && fg.isVisible()){
    			
    			((QuizNoteAddDialogFragment)fg).hideSoftKeyBoard();
    			((QuizNoteAddDialogFragment)fg).dismiss();
    		}
    	}
	}

    private void showMobileDownloadDialog(FragmentManager fm, final View.OnClickListener ok){
    	
    	// Shown under one fixed tag, unlike the note and question dialogs, which get a tag per
    	// type.
    	ViewUtil.safeShowDialogFragment(fm, new ViewUtil.IDialogBuilder<MobileDownloadDialogFragment>(){

			@Override
			public MobileDownloadDialogFragment build() {
                MobileDownloadDialogFragment fragment = MobileDownloadDialogFragment.newInstance();
                fragment.setOnClickListener(ok);
                return fragment;
			}
    	}, MobileDownloadDialogFragment.FRAGMENT_TAG);
    }
}
