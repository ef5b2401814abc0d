/*
 * Runs the login screen's logic. It checks the entered name, password and checkbox through the
 * view, then calls the business layer and posts its callbacks onto the handler's thread. On
 * success it waits one second, then reports to the view and sends doctor info. On EMUI devices it
 * next uploads the HW token, if there is one, before navigating; on other systems it initialises
 * JPush and navigates. The other public methods pass UI actions straight to the view.
 */
package com.fenririo.axddoctor.presenter;

import android.os.Handler;
import android.text.TextUtils;

import com.fenririo.axddoctor.bean.User;
import com.fenririo.axddoctor.model.loginmodel.IUserBiz;
import com.fenririo.axddoctor.model.loginmodel.UserBizImpl;
import com.fenririo.axddoctor.model.onRequestListener;
import com.fenririo.axddoctor.utils.RomUtil;
import com.fenririo.axddoctor.view.IUserLoginView;

/**
 * The presenter layer to manage login logic
 */

public class UserLoginPresenter {

    private IUserBiz userBiz;

    /**
     * Created with no arguments, so it is bound to the Looper of the thread that builds the
     * presenter; every login callback posts through it so that view calls run on that thread.
     */
    private Handler handler;

    private IUserLoginView<User> userLoginView;

    public UserLoginPresenter(IUserLoginView<User> userLoginView) {
        handler = new Handler();
        this.userLoginView = userLoginView;
        this.userBiz = new UserBizImpl();
    }

    public void login() {
        // Validation runs first, so no request is sent when a field is empty, the password fails
        // verifyPwd or the box is unchecked.
        if (!verifyCondition()) {
            String tip = strVerifyCondition();
            userLoginView.showFailedError(tip);
        } else {
            // The loading indicator set here is hidden on every login callback path.
            userLoginView.showLoading();
            //go network to query.
            userBiz.login(userLoginView.getUserName(), userLoginView.getUserPwd(), new onRequestListener<User>() {
                @Override
                public void requestSuccess(final User response) {
                    //success callback,need run in the main thread.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Runs about 1000 ms after success arrives, so the loading indicator
                            // stays visible for that extra second.
                            userLoginView.loginSuccess(response);
                            userLoginView.hideLoading();
                            // The user id is turned into a string once and used by both
                            // updateDoctorInfo and updateHwToken.
                            String userId = String.valueOf(response.getData().getUser_id());
                            updateDoctorInfo(userId);
                            //whether if huawei system
                            if (RomUtil.isEmui()) {
                                //update hw-token
                                if (TextUtils.isEmpty(userLoginView.getHWToken())) {
                                    // There is no token to upload, so it navigates at once.
                                    userLoginView.toMainActivity(response);
                                } else {
                                    // Navigation is left to updateHwToken's callbacks, which
                                    // navigate on success, failure and no network alike.
                                    updateHwToken(userId,userLoginView.getHWToken(),response);
                                }
                            }else {
                                //other systems: init jPush first
                                userLoginView.initJPush();
                                // JPush is set up before navigation, so the next screen starts
                                // with it ready.
                                userLoginView.toMainActivity(response);
                            }
                        }
                    }, 1000);
                }

                @Override
                public void requestFailed(final String msg) {
                    //failed callback,need run in the main thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Unlike success, failure is posted with no delay.
                            userLoginView.showFailedError(msg);
                            userLoginView.hideLoading();
                        }
                    });
                }

                @Override
                public void noNetwork() {
                    //no network, show the tip in the main thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            userLoginView.showNoNetwork();
                            userLoginView.hideLoading();
                        }
                    });
                }
            });

        }

    }


    public void clear() {
        userLoginView.clearUserName();
        userLoginView.clearUserPwd();
    }

    public void clearPassword() {
        userLoginView.clearUserPwd();
    }

    public void forgetPassword() {
        userLoginView.toForgetPwdActivity();
    }

    public void toServiceProtocolActivity() {
        userLoginView.toServiceProtocolActivity();
    }

    public void toPrivatePolicyActivity() {
        userLoginView.toPrivatePolicyActivity();
    }

    public void switchShowPwd() {
        userLoginView.switchShowPwd();
    }

    /**
     * 更新华为Token
     */
    private void updateHwToken(String user_id,String hwToken,final User user) {
        // Navigation follows every outcome of the token update.
        userBiz.updateHWToken(user_id, hwToken, new onRequestListener<Object>() {
            @Override
            public void requestSuccess(Object response) {
                userLoginView.toMainActivity(user);
            }

            @Override
            public void requestFailed(String msg) {
                userLoginView.toMainActivity(user);
            }

            @Override
            public void noNetwork() {
                userLoginView.toMainActivity(user);
            }
        });
    }


    /**
     * 更新医生信息
     */

    private void updateDoctorInfo(String user_id) {
        // Sends the fixed value "0" with the id; no listener is passed, so the result does not
        // change the login flow.
        userBiz.updateDoctorInfo(user_id,"0");
    }


    // 验证登录条件
    private Boolean verifyCondition() {
        // The checks short-circuit from left to right, so verifyPwd only sees a non-empty
        // password.
        return !TextUtils.isEmpty(userLoginView.getUserName())
                && !TextUtils.isEmpty(userLoginView.getUserPwd())
                && verifyPwd(userLoginView.getUserPwd())
                && userLoginView.getCheckBox();
    }

    private String strVerifyCondition() {
        // Follows the same order as verifyCondition and returns the tip for the first check that
        // fails; an empty name wins over an empty password. It returns null only if every check
        // passes, and login calls it only after verifyCondition fails.
        return TextUtils.isEmpty(userLoginView.getUserName()) ?
                "请输入手机号"
                : TextUtils.isEmpty(userLoginView.getUserPwd()) ?
                "请输入密码"
                : !verifyPwd(userLoginView.getUserPwd()) ?
                "请输入长度为6-20的字母或者数字密码"
                : !userLoginView.getCheckBox() ?
                "请勾选复选框"
                : null;
    }

    // 验证密码
    private boolean verifyPwd(String pwd) {
        // Matches the whole string: 6 to 20 ASCII letters or digits. "abc123" passes; "abc12"
        // (five characters) and "abc 123" (contains a space) fail.
        return pwd.matches("[0-9a-zA-Z]{6,20}");
    }

}
