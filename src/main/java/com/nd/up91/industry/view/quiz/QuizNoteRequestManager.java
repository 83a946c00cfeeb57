/*
 * Turns request outcomes from the core RequestManager into a single success-or-failure callback on
 * one QuizSubmitListener, held by a single shared instance. A result counts as success only when
 * its bundle has a "message" other than "false". Every other result, including connection and data
 * errors, goes through handleError. handleError reports the bundle's message for custom errors and
 * a default tip string otherwise.
 */
package com.nd.up91.industry.view.quiz;

import android.os.Bundle;

import com.nd.up91.core.datadroid.base.Request;
import com.nd.up91.core.datadroid.requestmanager.RequestManager;
import com.nd.up91.industry.IndustryEduApp;
import com.nd.up91.industry.p88.R;

public class QuizNoteRequestManager implements RequestManager.RequestListener{

    /**
     * Created when the class loads. Because all callers share it, only the listener set most
     * recently is notified.
     */
    private static QuizNoteRequestManager ourInstance = new QuizNoteRequestManager();

    public static QuizNoteRequestManager getInstance() {
        return ourInstance;
    }


    private QuizSubmitListener mListener;
    public void setQuizSubmitListener(QuizSubmitListener l){
        mListener = l;
    }

    @Override
    public void onRequestFinished(Request request, Bundle resultData) {
        if (resultData != null) {
            String result = resultData.getString("message");
            // For example, "true" or any other non-null text yields success with a null message.
            // "false", a missing key or a null bundle fall through to handleError(null). The check
            // is case-sensitive, so "False" counts as success.
            if(result != null && !result.equals("false")) {
                if(mListener != null){
                    mListener.onQuizSubmitState(true,null);
                }
                return;
            }
        }
        handleError(null);
    }

    @Override
    public void onRequestConnectionError(Request request, int statusCode) {
        handleError(null);
    }

    @Override
    public void onRequestDataError(Request request) {
        handleError(null);
    }

    @Override
    public void onRequestCustomError(Request request, Bundle resultData) {
        handleError(resultData);
    }

    /**
     * With no listener the error is dropped. A custom-error bundle without "message" passes a null
     * message, because Bundle.getString returns null for a missing key.
     */
    void handleError(Bundle resultData){
        if(mListener != null) {
            String s;
            if (resultData != null) {
                s = resultData.getString("message");
            } else {
                s = IndustryEduApp.getApplication().getString(R.string.tip_commit_after_sync);
            }
            mListener.onQuizSubmitState(false,s);
        }
    }

    public interface QuizSubmitListener{
        void onQuizSubmitState(boolean success,String message);
    }

}
