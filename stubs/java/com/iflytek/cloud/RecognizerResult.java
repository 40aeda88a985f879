package com.iflytek.cloud;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the iFlytek speech SDK's RecognizerResult: the recognised text in the SDK's JSON
 * form, {"sn":1,"ls":true,"ws":[{"bg":0,"cw":[{"sc":0,"w":"text"}]}]}.
 */
public class RecognizerResult {
    private final String json;

    public RecognizerResult(String json) {
        this.json = json;
    }

    public static RecognizerResult fromText(String text) {
        try {
            // All the text goes into a single word entry, whereas the SDK splits a result into
            // several words.
            JSONObject word = new JSONObject().put("bg", 0)
                    .put("cw", new JSONArray().put(new JSONObject().put("sc", 0).put("w", text)));
            return new RecognizerResult(new JSONObject().put("sn", 1).put("ls", true).put("bg", 0).put("ed", 0)
                    .put("ws", new JSONArray().put(word)).toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getResultString() {
        return json;
    }
}
