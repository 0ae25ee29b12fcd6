/* Stand-in for the AJX3 engine's context of a page: its DOM tree, and the JS events sent to the page. */
package com.autonavi.minimap.ajx3.context;

import android.view.View;

import com.autonavi.jni.ajx3.platform.ackor.Parcel;

public interface IAjxContext {
    DomTree getDomTree();

    void invokeJsEvent(String event, long nodeId, Parcel parcel, Object extra);

    /** The page's DOM tree, which knows the node id of each view it holds. */
    interface DomTree {
        long getNodeId(View view);
    }
}
