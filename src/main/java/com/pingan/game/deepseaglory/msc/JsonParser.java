/*
 * Turns one dictation result JSON into plain text by walking its ws array and appending each
 * word's first candidate. Every later cw entry, which would be an alternative, is ignored.
 */
package com.pingan.game.deepseaglory.msc;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析讯飞听写（iat）返回的json结果
 */
public class JsonParser {

    /**
     * 取每个词 ws[i] 的第一个候选 cw[0].w 依次拼接，如
     * {"sn":1,"ws":[{"cw":[{"w":"今天"}]},{"cw":[{"w":"天气"}]}]} 得到 "今天天气"；
     * 无法解析时返回空串
     */
    public static String parseResult(String json) {
        StringBuffer ret = new StringBuffer();
        try {
            JSONArray words = new JSONObject(json).getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                JSONArray items = words.getJSONObject(i).getJSONArray("cw");
                // An empty cw array makes getJSONObject(0) throw, which ends the loop through the
                // catch below.
                ret.append(items.getJSONObject(0).getString("w"));
            }
        } catch (JSONException e) {
            // Text appended before the exception is kept, so a result that breaks after its second
            // word returns those two words, not an empty string.
            e.printStackTrace();
        }
        return ret.toString();
    }
}
