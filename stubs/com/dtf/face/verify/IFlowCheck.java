/* Stand-in for the face SDK's flow check, which decides whether the flow goes on to a point. */
package com.dtf.face.verify;

import android.content.Context;

import java.util.Map;

public interface IFlowCheck {
    boolean gotoNextFlow(Context context, String nextFlowPoint, String errCode, Map<String, Object> params);
}
