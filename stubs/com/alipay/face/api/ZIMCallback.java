/* Stand-in for the ZIM face SDK's verification callback; true tells the SDK the answer was taken. */
package com.alipay.face.api;

public interface ZIMCallback {
    boolean response(ZIMResponse response);
}
