// Stand-in for the Umeng feedback SDK (com.umeng.fb.model), not available: a developer's answer in a
// Conversation. The stand-in has no one who answers, so none is ever made.
package com.umeng.fb.model;

public class DevReply {

    private DevReply() {
    }
}
