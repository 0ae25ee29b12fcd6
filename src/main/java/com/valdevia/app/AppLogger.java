package com.valdevia.app;

import android.util.Log;

import com.valdevia.router.interfaces.annotation.RouterService;

import java.util.Map;

import unnamed.AppManager;
import unnamed.EventData;
import unnamed.Logger;

/** Reports through app reporting, and writes debug lines to the log under module/folder. */
@RouterService(interfaces = Logger.class, singleton = true)
public class AppLogger implements Logger {
    @Override
    public void report(String key, Map<String, String> data) {
        AppManager.INSTANCE.reportEvent(new EventData(key, data));
    }

    @Override
    public void debug(String module, String folder, String text) {
        Log.d(module + "/" + folder, text);
    }
}
