package com.nd.up91.industry.biz.dao;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;

import com.nd.up91.core.util.Ln;

import java.util.ArrayList;

public class DaoHelper {

    public static void applyOperations(Context context,
            ArrayList<ContentProviderOperation> operations) {

        // Null or empty batches are skipped to avoid a pointless provider call.
        if (operations == null || operations.isEmpty())
            return;

        try {
            // The authority is hardcoded and must match the provider's declared authority, or
            // every batch fails.
            context.getContentResolver().applyBatch("com.nd.up91.industry.p88.IndustryEduProvider", operations);
        } catch (RemoteException e) {
        	// Failures are only logged; callers get no signal that the batch was not applied.
        	Ln.e(e,"RemoteException");
        } catch (OperationApplicationException e) {
        	Ln.e(e,"OperationApplicationException");
        }
    }
    
    public static void updateOperation(Context context,
			Uri uri,
			String[] projection,
			String selection,
			String[] selectionArgs,
			ContentValues values) {
		ContentResolver resolver = context.getContentResolver();
		Cursor c = resolver.query(uri, projection, selection, selectionArgs, null);
		if (c != null) {
			try {
				if(c.moveToFirst()) {
					resolver.update(uri, values, selection, selectionArgs);
				}else {
					resolver.insert(uri, values);
				}
			}finally {
				c.close();
			}
		}
	}
    static Cursor query(Context context,
		Uri uri,
		String[] projection,
		String selection,
		String[] selectionArgs){
    	 ContentResolver resolver = context.getContentResolver();
    	 return resolver.query(uri, projection, selection, selectionArgs, null);
	}
}
