/*
 * Progress of one exercise catalog, with done and total counts, built from a callback Bundle.
 */
package com.nd.up91.industry.biz.event;

import android.os.Bundle;

/**
 * 刷题进度做题回调后的数据表现
 *
 */
public class ExerciseCallbackEvent {
    private String catalogId;
    private int done;
    private int total;
    
    public static ExerciseCallbackEvent generateEventFromBundle(Bundle bundle) {
    	// Missing keys fall back to Bundle defaults: null for CatalogId and 0 for Done or Total.
    	String catalogId = bundle.getString("CatalogId");
    	int done = bundle.getInt("Done");
    	int total = bundle.getInt("Total");
    	
    	return new ExerciseCallbackEvent(catalogId, done, total);
    }
    
	public ExerciseCallbackEvent(String catalogId, int done, int total) {
		super();
		this.catalogId = catalogId;
		this.done = done;
		this.total = total;
	}
	public String getCatalogId() {
		return catalogId;
	}
	public int getDone() {
		return done;
	}
	public int getTotal() {
		return total;
	}
	
}
