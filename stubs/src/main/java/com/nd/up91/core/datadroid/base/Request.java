// Stand-in for the app framework com.nd.up91.core (not available): a typed request (int type plus a
// key-value bag, a priority and a memory-cache hint) queued to RequestService.
package com.nd.up91.core.datadroid.base;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public final class Request implements Parcelable {

    private final int mRequestType;
    private Priority mPriority = Priority.NORMAL;
    private boolean mMemoryCacheEnabled;
    private final Bundle mParams;

    public Request(int requestType) {
        mRequestType = requestType;
        mParams = new Bundle();
    }

    private Request(Parcel in) {
        mRequestType = in.readInt();
        mPriority = Priority.values()[in.readInt()];
        mMemoryCacheEnabled = in.readInt() != 0;
        mParams = in.readBundle(getClass().getClassLoader());
    }

    public int getRequestType() {
        return mRequestType;
    }

    public Priority getPriority() {
        return mPriority;
    }

    public void setPriority(Priority priority) {
        mPriority = priority == null ? Priority.NORMAL : priority;
    }

    public void setMemoryCacheEnabled(boolean enabled) {
        mMemoryCacheEnabled = enabled;
    }

    public Request put(String key, String value) {
        mParams.putString(key, value);
        return this;
    }

    public Request put(String key, int value) {
        mParams.putInt(key, value);
        return this;
    }

    public Request put(String key, long value) {
        mParams.putLong(key, value);
        return this;
    }

    public Request put(String key, boolean value) {
        mParams.putBoolean(key, value);
        return this;
    }

    public Request put(String key, Serializable value) {
        mParams.putSerializable(key, value);
        return this;
    }

    public String getString(String key) {
        return mParams.getString(key);
    }

    public int getInt(String key) {
        return mParams.getInt(key);
    }

    public long getLong(String key) {
        return mParams.getLong(key);
    }

    public boolean getBoolean(String key) {
        return mParams.getBoolean(key);
    }

    public Serializable getSerializable(String key) {
        return mParams.getSerializable(key);
    }

    @Override
    public String toString() {
        return "Request[type=" + mRequestType + ", priority=" + mPriority + ", params=" + mParams + "]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mRequestType);
        dest.writeInt(mPriority.ordinal());
        dest.writeInt(mMemoryCacheEnabled ? 1 : 0);
        dest.writeBundle(mParams);
    }

    public static final Creator<Request> CREATOR = new Creator<Request>() {
        @Override
        public Request createFromParcel(Parcel in) {
            return new Request(in);
        }

        @Override
        public Request[] newArray(int size) {
            return new Request[size];
        }
    };
}
