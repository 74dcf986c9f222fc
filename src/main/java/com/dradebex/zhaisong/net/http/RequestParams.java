/*
 * A same-package name for loopj's RequestParams, adding no behaviour.
 */
package com.dradebex.zhaisong.net.http;

public class RequestParams extends com.loopj.android.http.RequestParams {
}
