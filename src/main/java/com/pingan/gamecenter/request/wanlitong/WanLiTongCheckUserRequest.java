/*
 * Form request that sends a user identifier and the kind of identifier as the id and type form
 * fields, with its reply parsed as WanLiTongCheckUserResponse. The phoneNumber factory is the only
 * shown code that fills both fields.
 */
package com.pingan.gamecenter.request.wanlitong;

import com.google.common.base.MoreObjects;
import com.pingan.jkframe.api.FormField;
import com.pingan.jkframe.request.Response;

public class WanLiTongCheckUserRequest extends BaseWanLiTongRequest {

    private static final long serialVersionUID = 1L;

    @FormField(name = "id")
    private String id;

    @FormField(name = "type")
    private String idType;

    /**
     * Copies the number into id and fixes type to mobile; for example, phoneNumber("x") sends id=x
     * and type=mobile.
     */
    public static WanLiTongCheckUserRequest phoneNumber(String phoneNubmer) {
        WanLiTongCheckUserRequest request = new WanLiTongCheckUserRequest();
        request.id = phoneNubmer;
        request.idType = "mobile";
        return request;
    }

    @Override
    public Class<? extends Response> getResponseClass() {
        return WanLiTongCheckUserResponse.class;
    }

    /**
     * Lists both fields; neither holds a secret, so nothing is masked here.
     */
    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("id", id)
                .add("idType", idType)
                .toString();
    }

}
