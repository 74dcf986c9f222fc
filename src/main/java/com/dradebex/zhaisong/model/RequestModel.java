package com.dradebex.zhaisong.model;

import com.dradebex.zhaisong.net.http.RequestParams;

/**
 * One request for CustomAsyncHttpClient: the address, its parameters, and whether to show the
 * progress dialog and the server's error message.
 */
public class RequestModel {

    private String url;
    private RequestParams params;
    private boolean showDialog;
    private boolean showErrorMessage;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public RequestParams getParams() {
        return params;
    }

    public void setParams(RequestParams params) {
        this.params = params;
    }

    public boolean isShowDialog() {
        return showDialog;
    }

    public void setShowDialog(boolean showDialog) {
        this.showDialog = showDialog;
    }

    public boolean isShowErrorMessage() {
        return showErrorMessage;
    }

    public void setShowErrorMessage(boolean showErrorMessage) {
        this.showErrorMessage = showErrorMessage;
    }
}
