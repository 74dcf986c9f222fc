package com.dradebex.zhaisong.net.http;

import android.os.Message;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class AsyncHttpResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {

    /**
     * loopj's main-thread handler holds its responder only weakly, and nothing else holds it once
     * the request thread is done: each one is kept here until its finish message is handled, so a
     * garbage collection in between cannot drop the reply.
     */
    private static final Set<AsyncHttpResponseHandler> PENDING = Collections.synchronizedSet(
            new HashSet<AsyncHttpResponseHandler>());

    public AsyncHttpResponseHandler() {
        PENDING.add(this);
    }

    @Override
    protected void handleMessage(Message msg) {
        try {
            super.handleMessage(msg);
        } finally {
            if (msg.what == FINISH_MESSAGE) {
                PENDING.remove(this);
            }
        }
    }
}
