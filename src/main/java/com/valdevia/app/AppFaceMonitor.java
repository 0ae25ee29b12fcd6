/*
 * Turns each face verification result into one app report event: component, code and the JSON text
 * become its parameters under "component", "code" and "data", and the result type is passed as the
 * EventData's key.
 */
package com.valdevia.app;

import com.valdevia.router.interfaces.annotation.RouterService;

import java.util.HashMap;
import java.util.Map;

import unnamed.AppManager;
import unnamed.EventData;
import unnamed.FaceMonitor;

/** Reports each face verification outcome through app reporting, as an event of its type. */
@RouterService(interfaces = FaceMonitor.class, singleton = true)
public class AppFaceMonitor implements FaceMonitor {
    @Override
    public void recordResult(String component, String type, String code, String json) {
        Map<String, String> params = new HashMap<>();
        params.put("component", component);
        params.put("code", code);
        params.put("data", json);
        AppManager.INSTANCE.reportEvent(new EventData(type, params));
    }
}
