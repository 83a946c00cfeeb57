/*
 * Holds one process-wide map from integer ids to Dialog objects, created on first use and shared
 * through the single enum instance. Adding under an id that is already present replaces the
 * earlier dialog.
 */
package com.nd.up91.industry.view.study.module;

import android.app.Dialog;
import android.util.SparseArray;

public enum DialogManagerHelper {
    INSTANCE;

    private SparseArray<Dialog> mDialogManager ;
    public void addDlg(int id, Dialog dialog) {
        checkParams();
        mDialogManager.put(id, dialog);
    }
    
    public SparseArray<Dialog> getManager() {
    	checkParams();
    	return mDialogManager;
    }
    
    private void checkParams() {
    	if(mDialogManager == null){
    		mDialogManager = new SparseArray<Dialog>();
    	}
    }

}
