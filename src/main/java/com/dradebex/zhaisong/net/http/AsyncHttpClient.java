/*
 * A same-package name for the loopj client, adding nothing.
 */
package com.dradebex.zhaisong.net.http;

public class AsyncHttpClient extends com.loopj.android.http.AsyncHttpClient {
}
