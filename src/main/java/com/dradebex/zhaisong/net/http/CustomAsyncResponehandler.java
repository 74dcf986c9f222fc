/*
 * Adds a model-typed success callback that does nothing unless overridden.
 */
package com.dradebex.zhaisong.net.http;

import com.dradebex.zhaisong.model.ResponeModel;

public class CustomAsyncResponehandler extends AsyncHttpResponseHandler {

    public void onSuccess(ResponeModel baseModel) {
    }
}
