/*
 * Sends each IUserBiz call as a form POST through OkHttpUtils to the address from
 * IpAddressUtils.getAddress(), choosing the server action by the "method" parameter. In every
 * callback, parseNetworkResponse reads the body as a string, and that string is the Object that
 * onResponse receives and parses as JSON. A true "status" field means success. login and
 * updateHWToken turn the outcome into exactly one onRequestListener call. updateDoctorInfo sends
 * its request and ignores any reply.
 */
package com.fenririo.axddoctor.model.loginmodel;

import android.util.Log;

import com.fenririo.axddoctor.bean.User;
import com.fenririo.axddoctor.model.onRequestListener;
import com.fenririo.axddoctor.utils.ipAddress.IpAddressUtils;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class UserBizImpl implements IUserBiz {

    @Override
    public void login(final String checkTel, final String password, final onRequestListener<User> onRequestListener) {

        // Returns at once; the listener is called later from the callback, so a caller gets no
        // result when login returns.
        OkHttpUtils
                .post()
                .url(IpAddressUtils.getAddress())
                .addParams("method", "aidoctor.login")
                .addParams("login_name", checkTel)
                .addParams("password", password)
                .build()
                .execute(new Callback() {
                    @Override
                    public Object parseNetworkResponse(Response response, int id) throws Exception {
                        // OkHttp lets a body be read only once; the string returned here reaches
                        // onResponse as its Object argument.
                        return response.body().string();
                    }


                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Every transport failure becomes noNetwork, whatever the exception; the
                        // listener is not told the cause.
                        onRequestListener.noNetwork();
                    }

                    @Override
                    public void onResponse(Object response, int i) {
                        String s = response.toString();
                        try {
                            JSONObject jsonThird = new JSONObject(s);
                            // optBoolean gives false and optString gives "" when the key is
                            // missing, so a reply without status counts as a failure with an empty
                            // message.
                            boolean status = jsonThird.optBoolean("status");
                            String msg = jsonThird.optString("msg");
                            if (status) {
                                // The whole reply is mapped onto User, not a nested field, so
                                // User's fields must match the reply's top-level keys.
                                User asDoctor = new Gson().fromJson(s, User.class);
                                onRequestListener.requestSuccess(asDoctor);
                            } else {
                                onRequestListener.requestFailed(msg);
                            }
                        } catch (JSONException e) {
                            // A body that is not JSON is logged and reported to the listener as
                            // noNetwork, like a transport error.
                            e.printStackTrace();
                            onRequestListener.noNetwork();
                        }
                    }
                });
    }

    /*华为推送传递token*/
    @Override
    public void updateHWToken(final String userId, String tokenHw, final onRequestListener<Object> onRequestListener) {
        String url = IpAddressUtils.getAddress();
        String SaveHwToken = "aidoctor.hw_token_save";
        OkHttpUtils.post()
                .url(url)
                .addParams("method", SaveHwToken)
                .addParams("user_id", userId)
                .addParams("token_hw", tokenHw)
                .build()
                .execute(new Callback() {

                    @Override
                    public Object parseNetworkResponse(Response response, int id) throws Exception {
                        return response.body().string();
                    }

                    // Transport errors are reported to the listener as noNetwork.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        onRequestListener.noNetwork();
                    }

                    @Override
                    public void onResponse(Object response, int id) {
                        String string = response.toString();
                        try {
                            JSONObject jsonObject = new JSONObject(string);
                            boolean status = jsonObject.optBoolean("status");
                            // Unlike login, both a false status and an unparsable body end in
                            // requestFailed(null), so this listener never gets a message.
                            if (status) {
                                Log.e("TAG", "HwTokenSave:" + string);
                                // A successful save carries no data, so requestSuccess receives
                                // null.
                                onRequestListener.requestSuccess(null);
                            } else {
                                Log.e("TAG", "HwTokenSave:" + string);
                                onRequestListener.requestFailed(null);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            onRequestListener.requestFailed(null);
                        }
                    }
                });
    }

    @Override
    public void updateDoctorInfo(String userId, String soundFlag) {
        // No listener is taken and both callbacks are empty, so the caller sees neither failures
        // nor replies.
        String url = IpAddressUtils.getAddress();
        String doctorSave = "aidoctor.doctor_save";
        OkHttpUtils.post()
                .url(url)
                .addParams("method", doctorSave)
                .addParams("user_id", userId)
                .addParams("sound_flag", soundFlag)
                .build()
                .execute(new Callback() {

                    @Override
                    public Object parseNetworkResponse(Response response, int id) throws Exception {
                        return response.body().string();
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(Object response, int id) {

                    }
                });
    }

}
