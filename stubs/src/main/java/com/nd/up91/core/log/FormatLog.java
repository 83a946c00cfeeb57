// Stand-in for the app framework com.nd.up91.core (not available): a timing/trace logger; start
// records a timestamp, each end logs the time elapsed since it with the type name and content.
package com.nd.up91.core.log;

import android.os.SystemClock;

import com.nd.up91.core.util.Ln;

public class FormatLog {

    public interface Type {
        String getTypeName();
    }

    public enum SimpleType implements Type {
        ACTIVITY_CREATE,
        ACTIVITY_READY,
        FRG_ATTACH,
        FRG_CREATE_VIEW,
        FRG_ACTIVITY_CREATED,
        HTTP_START,
        HTTP_END,
        DATA_LOAD_START,
        DATA_LOAD_END;

        @Override
        public String getTypeName() {
            return name();
        }
    }

    private long mStart = -1;

    public FormatLog() {
    }

    /** A short description of an object: its class name and identity hash. */
    public static String genContentByObject(Object obj) {
        if (obj == null) {
            return "null";
        }
        return obj.getClass().getSimpleName() + "@" + Integer.toHexString(System.identityHashCode(obj));
    }

    public void start(Type type, String content) {
        mStart = SystemClock.elapsedRealtime();
        write("[" + typeName(type) + "] " + content);
    }

    public void end(Type type, String content) {
        write("[" + typeName(type) + "] <" + elapsed() + "ms> " + content);
    }

    public void start(String content) {
        mStart = SystemClock.elapsedRealtime();
        write(content);
    }

    public void end(String content) {
        write("<" + elapsed() + "ms> " + content);
    }

    private long elapsed() {
        return mStart < 0 ? 0 : SystemClock.elapsedRealtime() - mStart;
    }

    private static String typeName(Type type) {
        return type == null ? "" : type.getTypeName();
    }

    private static void write(String line) {
        Ln.d(line);
        LocalLog.INSTANCE.writeLog(line);
    }
}
