package com.dradebex.zhaisong.model;

import java.io.Serializable;

/**
 * A reply from the server: errcode and errmsg are read from the body, json holds the whole body and
 * success is set by the client once the request came back.
 */
public class ResponeModel implements Serializable {
    private static final long serialVersionUID = 1L;

    // "0" 表示成功
    private String errcode;
    private String errmsg;
    private String json;
    private boolean success;

    public String getErrcode() {
        return errcode;
    }

    public void setErrcode(String errcode) {
        this.errcode = errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
