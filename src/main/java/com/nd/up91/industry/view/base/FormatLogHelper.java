/*
 * Wraps one FormatLog, which is created lazily on start and tags each entry with a description
 * built from the owning object. end only writes while a log exists, so after removeLog every end
 * call does nothing until the next start.
 */
package com.nd.up91.industry.view.base;

import com.nd.up91.core.log.FormatLog;

public class FormatLogHelper {

    private FormatLog mFormatLog;
    private String objContent;

    public FormatLogHelper(Object obj) {
        // Computed once from the owner, and used whenever no explicit content is given.
        objContent = FormatLog.genContentByObject(obj);
    }

    public FormatLog getTimeLog() {
        if (null == mFormatLog) {
            mFormatLog = new FormatLog();
        }
        return mFormatLog;
    }

    public void start(FormatLog.Type type) {
        getTimeLog().start(type, objContent);
    }

    public void start(FormatLog.Type type, String content) {
        // A null content falls back to the owner's description; the log is created here if it does
        // not exist.
        getTimeLog().start(type, null == content ? objContent : content);
    }

    public void end(FormatLog.Type type) {
        if (hasFormatLog()) {
            mFormatLog.end(type, objContent);
        }
    }

    public void end(FormatLog.Type type, String content) {
        if (hasFormatLog()) {
            mFormatLog.end(type, null == content ? objContent : content);
        }
    }

    public boolean hasFormatLog() {
        return null != mFormatLog;
    }
    public void removeLog() {
        mFormatLog = null;
    }
}
