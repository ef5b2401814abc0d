/*
 * Declares three user calls to the server: login, saving a tokenHw value, and saving a sound flag;
 * only the first two report back through onRequestListener.
 */
package com.fenririo.axddoctor.model.loginmodel;

import com.fenririo.axddoctor.bean.User;
import com.fenririo.axddoctor.model.onRequestListener;

public interface IUserBiz {

    void login(String checkTel, String password, onRequestListener<User> onRequestListener);

    void updateHWToken(String userId, String tokenHw, onRequestListener<Object> onRequestListener);

    void updateDoctorInfo(String userId, String soundFlag);

}
