/*
 * Answers callbacks from a study module for one train and course. Progress updates are only
 * logged, and requests to add a note or a question open the matching dialog through a
 * ModuleDialogHelper. Both add requests pass the header height and the full-screen flag on to the
 * helper, which shows the dialog when not in full screen and closes an open one when in full
 * screen.
 */
package com.nd.up91.industry.view.study.module;

import android.content.Context;
import android.content.res.Configuration;
import android.support.v4.app.FragmentManager;

import com.nd.up91.core.base.App;
import com.nd.up91.core.util.Ln;
import com.nd.up91.module.manager.IModuleCallback;
import com.nd.up91.ui.R;

public class ModuleCallbackImpl extends IModuleCallback {
	
	private String trainId ;
	private String courseId ;
	
	private ModuleDialogHelper mDialogHelper;
	
	public ModuleCallbackImpl(String trainId , String courseId ){
		this.trainId = trainId;
		this.courseId = courseId;
		
		mDialogHelper = new ModuleDialogHelper(trainId , courseId);
	}
	
    @Override
    public void updateProgress(String catalogId, int percent){
        Ln.d("updateProgress %s : %d", catalogId, percent);
    }
    
    @Override
    public void callAddNote(FragmentManager fm, Context context, String catalogId , boolean isFullScreen){
    	// Read from the header_height dimension, already converted to pixels for the current
    	// density.
    	int titleHeight = App.getApplication().getResources().getDimensionPixelSize(R.dimen.header_height);
    	mDialogHelper.showNoteAddDialog(fm, trainId, courseId, catalogId , titleHeight , isFullScreen);
    }

    @Override
    public void callAddDisabuse(FragmentManager fm, Context context , String catalogId , boolean isFullScreen) {
    	int titleHeight = App.getApplication().getResources().getDimensionPixelSize(R.dimen.header_height);
    	mDialogHelper.showQuizAddDialog(fm, trainId, courseId, catalogId , titleHeight , isFullScreen);
    }
    
    /**
     * Configuration changes need no handling here.
     */
    @Override
    public void onScreenConfigurationChanged(Configuration config){
    	
    }
}
