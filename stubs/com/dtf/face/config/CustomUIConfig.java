/*
 * Stand-in for the face SDK's custom UI config: a type and its JSON content. isValid checks that
 * the content is a JSON object, and getErrMsg tells why it isn't.
 */
package com.dtf.face.config;

import com.alibaba.fastjson.JSON;

public class CustomUIConfig {
    public final int type;
    public final String content;
    private String errMsg;

    public CustomUIConfig(int type, String content) {
        this.type = type;
        this.content = content;
    }

    public boolean isValid() {
        errMsg = null;
        if (content == null || content.isEmpty()) {
            errMsg = "custom ui config " + type + " is empty";
        } else {
            try {
                JSON.parseObject(content);
            } catch (RuntimeException e) {
                errMsg = "custom ui config " + type + " is not a JSON object: " + e.getMessage();
            }
        }
        return errMsg == null;
    }

    public String getErrMsg() {
        return errMsg;
    }
}
