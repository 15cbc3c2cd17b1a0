/*
 * Login task that replaces the incoming GameLoginRequest with a game-center login request before
 * the inherited GameRequestThread.execute signs and sends it. The request's type picks the form:
 * WAN_LI_TONG DES-encrypts the password and sends the request's cookies, and any other type sends
 * the password as given along with the image id. Both forms add the channel, app name and user id
 * from SdkInitializer.
 */
package com.pingan.gamecenter.thread;

import android.os.Handler;

import com.pingan.gamecenter.SdkInitializer;
import com.pingan.gamecenter.encrypt.DesEncrypter;
import com.pingan.gamecenter.http.ApiServiceClientManager;
import com.pingan.gamecenter.login.LoginService;
import com.pingan.gamecenter.request.BaseGameCenterRequest;
import com.pingan.gamecenter.request.GameLoginRequest;
import com.pingan.gamecenter.request.GameWanLiTongLogin2Request;
import com.pingan.gamecenter.request.GameYiZhangTongLoginRequest;
import com.pingan.jkframe.request.Request;

public class GameLoginRequestThread extends GameRequestThread {

    /**
     * Keyed with ApiServiceClientManager.DES_KEY and created once per task.
     */
    private DesEncrypter desEncrypter = new DesEncrypter(ApiServiceClientManager.DES_KEY);

    public GameLoginRequestThread(Handler callback, Request request) {
        super(callback, request);
    }

    protected BaseGameCenterRequest buildGameRequest() {
        // The task must be built with a GameLoginRequest; any other request type fails this cast
        // with ClassCastException.
        GameLoginRequest request = (GameLoginRequest)super.getRequest();
        LoginService.Type type = request.getType();
        String userName = request.getUserName();
        String password = request.getPassword();
        String validateCode = request.getValidateCode();
        BaseGameCenterRequest gameRequest;
        if (type == LoginService.Type.WAN_LI_TONG) {
            String desPassword = desEncrypter.encrypt(password);
            gameRequest = new GameWanLiTongLogin2Request(userName, desPassword, validateCode, request.getCookies(), SdkInitializer.getChannel(), SdkInitializer.getAppName(),
                    SdkInitializer.getUserId());
        } else {
            gameRequest = new GameYiZhangTongLoginRequest(userName, password, validateCode, request.getImageId(), SdkInitializer.getChannel(),
                    SdkInitializer.getAppName(), SdkInitializer.getUserId());
        }
        return gameRequest;
    }

    /**
     * Every call builds a new game request from the original. execute calls it once and then signs
     * and sends that same object.
     */
    @Override
    protected Request getRequest() {
        return buildGameRequest();
    }

}
