/*
 * Created once per download job: the constructor makes the shared queue on first use, doRequest
 * enqueues and tags requests, and finish() cancels whatever this instance tagged.
 */
package com.nd.up91.module.exercise.download;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.nd.up91.module.exercise.common.IRequestExecutor;

import java.util.List;

/**
 * 所有实例共用一个静态请求队列，请求以实例为标签，可按实例取消
 */
public class ExerciseDownloadExecutor implements IRequestExecutor{
	private static RequestQueue gQueue;
	
	/**
	 * Stops and drops the shared queue; the next constructor call then builds and starts a fresh
	 * one.
	 */
	public static void stopRequestQueue() {
		if(gQueue != null) {
			gQueue.stop();
		}
		gQueue = null;
	}
	
	public ExerciseDownloadExecutor(Context ctx) {
		// Locking on Volley.class stops two constructors racing on first use from creating two
		// queues.
		synchronized (Volley.class) {
			if(gQueue == null) {
				gQueue = Volley.newRequestQueue(ctx);
				gQueue.start();
			}
		}
	}
	
	@Override
	public void doRequest(Request... requests) {
		// Tags with this instance so that finish() can cancel these requests.
		doRequest(this, requests);
	}

	@Override
	public void doRequest(Object tag, Request... requests) {
		RequestQueue queue = gQueue;
		// Both branches add and tag every request in order; an empty array adds nothing.
		if(requests.length > 1) {
			int len = requests.length;
			for(int i=0; i<len; i++)  {
                queue.add(requests[i]).setTag(tag);
			}
		}else if(requests.length > 0) {
			queue.add(requests[0]).setTag(tag);
		}
	}
	@Override
	public void doRequest(List<Request> requests) {
        // A null or empty list is ignored; otherwise the list goes through the varargs form and is
        // tagged with this.
        if(requests != null && !requests.isEmpty()){
        	Request[] arr = new Request[requests.size()];
        	requests.toArray(arr);
        	doRequest(arr);
        }
	}
	
	public void finish() {
		if(gQueue != null) {
			// Cancels only requests tagged with this instance; requests sent with another tag
			// through doRequest(tag, ...) stay queued.
			gQueue.cancelAll(this);
		}
	}

}
