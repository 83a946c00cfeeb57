// Stand-in for the Umeng feedback SDK (com.umeng.fb), not available: a plain stand-in with no feedback
// service. The default conversation and the user info live in memory for the life of the process, shared by
// all agents.
package com.umeng.fb;

import android.content.Context;

import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.UserInfo;

public class FeedbackAgent {

    private static final Conversation sDefaultConversation = new Conversation();
    private static UserInfo sUserInfo;

    public FeedbackAgent(Context context) {
    }

    public Conversation getDefaultConversation() {
        return sDefaultConversation;
    }

    /** The user info set last, or null if none was set. */
    public UserInfo getUserInfo() {
        synchronized (FeedbackAgent.class) {
            return sUserInfo;
        }
    }

    public void setUserInfo(UserInfo userInfo) {
        synchronized (FeedbackAgent.class) {
            sUserInfo = userInfo;
        }
    }
}
