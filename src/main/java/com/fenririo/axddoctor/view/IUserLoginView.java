/*
 * Declares what a login screen supplies: the entered credentials and settings, loading and error
 * display, and navigation to other screens. T is the login response body type passed to
 * loginSuccess and toMainActivity.
 */
package com.fenririo.axddoctor.view;

public interface IUserLoginView<T> {

    String getUserName();

    String getUserPwd();

    void showLoading();

    void hideLoading();

    void clearUserName();

    void clearUserPwd();

    Boolean getCheckBox();

    String getHWToken();

    Boolean isFirstInstall();

    void showNoNetwork();

    void autoLogin();

    void initJPush();

    /**
     * 显示登录信息(包括异常)
     * */
    void showFailedError(String message);

    /**
     * 登录成功
     */
    void loginSuccess(T body);

    void switchShowPwd();

    void toForgetPwdActivity();

    void toServiceProtocolActivity();

    void toPrivatePolicyActivity();

    void toMainActivity(T body);
}
