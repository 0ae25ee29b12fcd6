/* Stand-in for the face SDK's frame info, which keeps the protocol token for the frames it packs. */
package com.alipay.zoloz.toyger.blob;

public class FaceDataFrameInfo {
    public static String info_cache = "";
    public static String info_cache_bak = "";
}
