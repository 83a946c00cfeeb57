// Stand-in for the Umeng feedback SDK (com.umeng.fb.model), not available: the user's contact details kept
// with the feedback (key to value, e.g. "plain" to an email address).
package com.umeng.fb.model;

import java.util.Map;

public class UserInfo {

    private Map<String, String> contact;

    public UserInfo() {
    }

    public Map<String, String> getContact() {
        return contact;
    }

    public void setContact(Map<String, String> contact) {
        this.contact = contact;
    }
}
