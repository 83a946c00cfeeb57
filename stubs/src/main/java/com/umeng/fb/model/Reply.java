// Stand-in for the Umeng feedback SDK (com.umeng.fb.model), not available: a reply the user wrote in a
// Conversation, with whether a sync has sent it.
package com.umeng.fb.model;

public class Reply {

    final String content;
    boolean sent;

    Reply(String content) {
        this.content = content;
    }
}
