/*
 * getIconList returns the map field itself from the deserialized body, keyed by string with string
 * addresses.
 */
package com.pingan.gamecenter.request;

import java.io.Serializable;
import java.util.Map;

/**
 * 头像上传: 各尺寸头像的地址
 */
public class GameFileUploadResponse extends BaseGameCenterResponse<GameFileUploadResponse.ResponseBody> {

    private static final long serialVersionUID = 1L;

    static class ResponseBody implements Serializable {
        private static final long serialVersionUID = 1L;
        private Map<String, String> iconList;
    }

    public Map<String, String> getIconList() {
        return getBody().iconList;
    }
}
