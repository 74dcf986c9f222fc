/*
 * Sends each request described by a RequestModel as a GET or POST through one client, and forwards
 * its callbacks to a CustomAsyncResponehandler. When the model asks for it, a single progress
 * dialog is shown and dismissed around the request. On success the raw body goes to the caller
 * first, then it is parsed into a ResponeModel that is marked successful and carries the raw JSON.
 * get and post also read errcode to show the server's errmsg and turn unparseable bodies into
 * onFailure, while getSpecial and postSpecial always hand back a model.
 */
package com.dradebex.zhaisong.net.http;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.dradebex.zhaisong.app.AppContext;
import com.dradebex.zhaisong.model.RequestModel;
import com.dradebex.zhaisong.model.ResponeModel;
import com.dradebex.zhaisong.util.JsonUtil;
import com.dradebex.zhaisong.util.UIHelper;
import com.dradebex.zhaisong.widget.MyProgressDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomAsyncHttpClient {

    private AsyncHttpClient asyncHttpClient = new AsyncHttpClient();

    /**
     * May be null; then no dialog is built and all dialog and error-message steps are skipped.
     */
    private Context mContext;
    /**
     * Set only when mContext is non-null, which is why the show and dismiss guards test mContext
     * rather than dialog. There is one dialog for all requests on this instance, so with two
     * dialog requests in flight the first to finish dismisses it for both.
     */
    private MyProgressDialog dialog;
    /**
     * Reassigned by every successful response, so it holds the latest parse; callers never receive
     * the empty model created in the constructor.
     */
    private ResponeModel baseModel;
    String TAG = "CustomAsyncHttpClient";

    public CustomAsyncHttpClient(Context context) {
        super();
        this.mContext = context;
        if (this.mContext != null) {
            dialog = new MyProgressDialog(this.mContext, "", true);
            // Hides the dialog's text view so no message is displayed.
            dialog.tv_value.setVisibility(View.GONE);
        }
        baseModel = new ResponeModel();
    }

    /**
     * Sends a GET with the model's URL and params. onStart, onFinish and onFailure pass straight
     * through, and a success calls onSuccess(String) followed by either onSuccess(ResponeModel) or
     * onFailure.
     */
    public void get(final RequestModel requestModel, final CustomAsyncResponehandler responseHandler) {
        Log.d(TAG, requestModel.getUrl());
        // Its return value is discarded; the Special variants do not make this call.
        AppContext.getUser_2();
        asyncHttpClient.get(requestModel.getUrl(), requestModel.getParams(), new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                Log.d(TAG, "onStart________________________");
                if (requestModel.isShowDialog() && mContext != null)
                    dialog.show();
                responseHandler.onStart();
            }

            @Override
            public void onFinish() {
                Log.d(TAG, "onFinish________________________");
                if (requestModel.isShowDialog() && mContext != null)
                    dialog.dismiss();
                responseHandler.onFinish();
            }

            @Override
            public void onSuccess(String json) {
                Log.d(TAG, "onSuccess________________________" + json);
                // The raw body is delivered before parsing, so a handler that overrides both
                // overloads is called twice for one response.
                responseHandler.onSuccess(json);
                baseModel = JsonUtil.convertJsonToObject(json, ResponeModel.class);

                // A null result means the body did not parse into a ResponeModel; the else branch
                // reports a failure whose exception message and content are both the raw body.
                if (baseModel != null) {
                    // Marks that a body arrived, not that the server accepted the request: a
                    // non-zero errcode still reaches onSuccess(ResponeModel).
                    baseModel.setSuccess(true);
                    baseModel.setJson(json);
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        // Example: the body {"errcode":3,"errmsg":"x"}, with showErrorMessage on
                        // and a context, shows "x" and then delivers the model. If errcode is
                        // missing, getInt throws, the message is skipped, and the model is still
                        // delivered.
                        if (jsonObject.getInt("errcode") != 0 && requestModel.isShowErrorMessage() && mContext != null) {
                            UIHelper.ShowMessage(mContext, baseModel.getErrmsg());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    responseHandler.onSuccess(baseModel);
                } else {
                    responseHandler.onFailure(new JSONException(json), json);
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                // Transport errors go through with the response content; no model is built.
                responseHandler.onFailure(error, content);
                Log.d(TAG, "onFailure________________________" + content);
            }
        });
    }

    /**
     * Same steps as get, sent as a POST.
     */
    public void post(final RequestModel requestModel, final CustomAsyncResponehandler responseHandler) {
        Log.d(TAG, requestModel.getUrl());
        AppContext.getUser_2();
        asyncHttpClient.post(requestModel.getUrl(), requestModel.getParams(), new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                Log.d(TAG, "onStart________________________");
                if (requestModel.isShowDialog() && mContext != null)
                    dialog.show();
                responseHandler.onStart();
            }

            @Override
            public void onFinish() {
                Log.d(TAG, "onFinish________________________");
                if (requestModel.isShowDialog() && mContext != null)
                    dialog.dismiss();
                responseHandler.onFinish();
            }

            @Override
            public void onSuccess(String json) {
                Log.d(TAG, "onSuccess________________________" + json);
                responseHandler.onSuccess(json);
                baseModel = JsonUtil.convertJsonToObject(json, ResponeModel.class);
                if (baseModel != null) {
                    baseModel.setSuccess(true);
                    baseModel.setJson(json);
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        if (jsonObject.getInt("errcode") != 0 && requestModel.isShowErrorMessage() && mContext != null) {
                            UIHelper.ShowMessage(mContext, baseModel.getErrmsg());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    responseHandler.onSuccess(baseModel);
                } else {
                    responseHandler.onFailure(new JSONException(json), json);
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                responseHandler.onFailure(error, content);
                Log.d(TAG, "onFailure________________________" + content);
            }
        });
    }

    /**
     * Like get, but a success never becomes onFailure and no error message is shown: an
     * unparseable body yields a fresh ResponeModel that is still marked successful.
     */
    public void getSpecial(final RequestModel requestModel, final CustomAsyncResponehandler responseHandler) {
        Log.d(TAG, requestModel.getUrl());
        asyncHttpClient.get(requestModel.getUrl(), requestModel.getParams(), new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                Log.d(TAG, "onStart________________________");
                if (requestModel.isShowDialog() && mContext != null)
                    dialog.show();
                responseHandler.onStart();
            }

            @Override
            public void onFinish() {
                Log.d(TAG, "onFinish________________________");
                if (requestModel.isShowDialog() && mContext != null)
                    dialog.dismiss();
                responseHandler.onFinish();
            }

            @Override
            public void onSuccess(String json) {
                Log.d(TAG, "onSuccess________________________" + json);
                responseHandler.onSuccess(json);
                baseModel = JsonUtil.convertJsonToObject(json, ResponeModel.class);
                if (baseModel == null)
                    baseModel = new ResponeModel();
                baseModel.setSuccess(true);
                // Keeps the stored JSON non-null for callers by storing an empty string for a null
                // body.
                if (json == null)
                    baseModel.setJson("");
                else
                    baseModel.setJson(json);

                responseHandler.onSuccess(baseModel);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                responseHandler.onFailure(error, content);
                Log.d(TAG, "onFailure________________________" + content);
            }
        });
    }

    /**
     * POST counterpart of getSpecial, with the same null handling.
     */
    public void postSpecial(final RequestModel requestModel, final CustomAsyncResponehandler responseHandler) {
        Log.d(TAG, requestModel.getUrl());
        asyncHttpClient.post(requestModel.getUrl(), requestModel.getParams(), new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                Log.d(TAG, "onStart________________________");
                if (requestModel.isShowDialog() && mContext != null)
                    dialog.show();
                responseHandler.onStart();
            }

            @Override
            public void onFinish() {
                Log.d(TAG, "onFinish________________________");
                if (requestModel.isShowDialog() && mContext != null)
                    dialog.dismiss();
                responseHandler.onFinish();
            }

            @Override
            public void onSuccess(String json) {
                Log.d(TAG, "onSuccess________________________" + json);
                responseHandler.onSuccess(json);
                baseModel = JsonUtil.convertJsonToObject(json, ResponeModel.class);
                if (baseModel == null)
                    baseModel = new ResponeModel();
                baseModel.setSuccess(true);
                if (json == null)
                    baseModel.setJson("");
                else
                    baseModel.setJson(json);

                responseHandler.onSuccess(baseModel);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                responseHandler.onFailure(error, content);
                Log.d(TAG, "onFailure________________________" + content);
            }
        });
    }
}
