/*
 * Enum singleton that listens through LocalBroadcastManager for the serial-exercise callback
 * action. It turns each received bundle into an ExerciseCallbackEvent and posts it sticky on the
 * app EventBus under "studyExerciseCallback". registerBroadcast must run first; until then the
 * manager is null and unregisterBroadcast does nothing.
 */
package com.nd.up91.industry.biz.event;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.nd.up91.core.bus.EventBus;
import com.nd.up91.module.exercise.common.IExerciseCallbackAction;

public enum EventExecutor {
	INSTANCE;
	
	private LocalBroadcastManager mLocalBroadcastManager;
	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only this action is handled, matching the single action in the filter registered
            // below.
            if(IExerciseCallbackAction.ACTION_CALLBACK_SERIAL.equals(action)) {
            	actionSerialExerciseCallback(intent.getExtras());
            }
        }
    };
	
	/**
	 * 增量更新刷题的信息
	 * @param bundle
	 */
	private void actionSerialExerciseCallback(Bundle bundle) {
		// Intents without extras are dropped and post no event.
		if(bundle != null) {
			ExerciseCallbackEvent evt = ExerciseCallbackEvent.generateEventFromBundle(bundle);
			EventBus.postEventSticky("studyExerciseCallback", evt);
		}
	}
	
    /**
     * 注册对刷题回调的Receiver
     */
    public void registerBroadcast(Context ctx) {
    	mLocalBroadcastManager = LocalBroadcastManager.getInstance(ctx);
    	if(mLocalBroadcastManager != null) {
        	mLocalBroadcastManager.registerReceiver(mReceiver, new IntentFilter(IExerciseCallbackAction.ACTION_CALLBACK_SERIAL));
    	}
    }
    
    public void unregisterBroadcast() {
    	if(mLocalBroadcastManager != null) {
        	mLocalBroadcastManager.unregisterReceiver(mReceiver);
    	}
    }

}
