/* Stand-in for the ZIM face SDK's verification answer. */
package com.alipay.face.api;

public class ZIMResponse {
    public int code;
    public String reason;
    public String retMessageSub;
}
