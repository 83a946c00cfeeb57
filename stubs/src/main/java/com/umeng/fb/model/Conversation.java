// Stand-in for the Umeng feedback SDK (com.umeng.fb.model), not available: a feedback conversation kept in
// memory. addUserReply queues a reply; sync marks the queued replies as sent and then, on the main thread,
// hands them to onSendUserReply. Nobody answers here, so onReceiveDevReply always gets an empty list.
package com.umeng.fb.model;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Conversation {

    public interface SyncListener {
        void onSendUserReply(List<Reply> replyList);

        void onReceiveDevReply(List<DevReply> devReplyList);
    }

    private final List<Reply> mReplies = new ArrayList<Reply>();

    public Conversation() {
    }

    public synchronized void addUserReply(String content) {
        mReplies.add(new Reply(content));
    }

    public void sync(final SyncListener listener) {
        final List<Reply> sent = new ArrayList<Reply>();
        synchronized (this) {
            for (Reply reply : mReplies) {
                if (!reply.sent) {
                    reply.sent = true;
                    sent.add(reply);
                }
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onSendUserReply(sent);
                listener.onReceiveDevReply(new ArrayList<DevReply>());
            }
        });
    }
}
