// Stand-in for the app framework com.nd.up91.core (not available): a POST whose body is a raw JSON
// text; its params travel in the URL query.
package com.nd.up91.core.datadroid.request;

public class JsonReqWrapper extends ReqWrapper {

    private String postText;

    public JsonReqWrapper() {
    }

    public JsonReqWrapper setPostText(String postText) {
        this.postText = postText;
        return this;
    }

    public String getPostText() {
        return postText;
    }
}
