/*
 * Request whose single token form field joins an app id, a user id and a timestamp in a fixed
 * key=value order. Its reply is parsed as YiZhangTongSignatureResponse.
 */
package com.pingan.gamecenter.request.wanlitong;

import com.google.common.base.Preconditions;
import com.pingan.jkframe.api.FormField;
import com.pingan.jkframe.request.Response;

public class YiZhangTongSignatureRequest extends BaseWanLiTongRequest {

    private static final long serialVersionUID = 1L;
    
    @FormField(name = "token")
    private String token;

    YiZhangTongSignatureRequest() {
    }

    public YiZhangTongSignatureRequest(String appID, String userId, String timestamp) {
        Preconditions.checkNotNull(appID);
        Preconditions.checkNotNull(userId);
        Preconditions.checkNotNull(timestamp);
        // Each argument is null-checked first, so a null throws NullPointerException rather than
        // producing the text null. For example, ("a","u","1") gives appId=a&userID=u&timestamp=1,
        // with the values joined exactly as given.
        token = "appId=" + appID + "&userID=" + userId + "&timestamp=" + timestamp;
    }
    
    @Override
    public Class<? extends Response> getResponseClass() {
        return YiZhangTongSignatureResponse.class;
    }

}
