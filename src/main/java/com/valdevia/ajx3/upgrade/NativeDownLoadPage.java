package com.valdevia.ajx3.upgrade;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valdevia.app.R;

import unnamed.Bundle2;
import unnamed.Page;

/**
 * The native download page. It opens over the activity, showing whether it only loads what is
 * there ("only_load_no_down" 1) or downloads, and keeps the caller's "call_back_info".
 */
public class NativeDownLoadPage implements Page {
    public int onlyLoadNoDown;
    public Object callBackInfo;

    @Override
    public void onCreate(Activity activity, Bundle2 args) {
        onlyLoadNoDown = args.getInt("only_load_no_down", 0);
        callBackInfo = args.get("call_back_info");
        TextView view = new TextView(activity);
        view.setText(onlyLoadNoDown == 1 ? R.string.native_download_load_only : R.string.native_download_downloading);
        view.setTag(this);
        activity.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
