/*
 * Asks for an SMS code for one phone number, which is sent under the form name phoneNum. The reply
 * is read as GameSmsCodeResponse.
 */
package com.pingan.gamecenter.request;

import com.pingan.jkframe.api.FormField;
import com.pingan.jkframe.request.Response;

public class GameSmsCodeRequest extends BaseGameCenterRequest {

    private static final long serialVersionUID = 1L;

    @FormField(value = "phoneNum")
    private String phoneNumber;

    public GameSmsCodeRequest(String phoneNumber) {
        super();
        this.phoneNumber = phoneNumber;
    }

    /**
     * The package-private constructor leaves phoneNumber null.
     */
    GameSmsCodeRequest() {

    }

    @Override
    public Class<? extends Response> getResponseClass() {
        return GameSmsCodeResponse.class;
    }
}
