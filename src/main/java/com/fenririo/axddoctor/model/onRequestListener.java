/*
 * Callback for one server request: success value, no network, or failure message.
 */
package com.fenririo.axddoctor.model;

/**
 * 请求后台结果的super类
 */
public interface onRequestListener<T> {
    void requestSuccess(T t);

    void noNetwork();

    void requestFailed(String msg);
}
