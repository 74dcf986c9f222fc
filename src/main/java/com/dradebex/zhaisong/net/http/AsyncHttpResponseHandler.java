package com.dradebex.zhaisong.net.http;

import android.os.Message;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * loopj 1.4.4's own handler reaches its responder through a WeakReference only, so a garbage
 * collection between the request's end and the main thread handling its messages loses the reply
 * (no onStart, onSuccess or onFinish). Each responder is therefore held here until its finish
 * message has been handled.
 */
public class AsyncHttpResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {

    private static final Set<AsyncHttpResponseHandler> PENDING = Collections.synchronizedSet(new HashSet<AsyncHttpResponseHandler>());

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
