/*
 * Stand-in for the AJX3 engine's base of a view's property binding. It keeps each attribute it is
 * given; the six-argument form is how a view writes an attribute back.
 */
package com.autonavi.minimap.ajx3.widget.property;

import android.view.View;

import com.autonavi.minimap.ajx3.context.IAjxContext;

import java.util.HashMap;
import java.util.Map;

public class BaseProperty<T extends View> {
    protected final T mView;
    protected final IAjxContext mAjxContext;
    public final Map<String, Object> attributes = new HashMap<>();

    public BaseProperty(T view, IAjxContext ajxContext) {
        mView = view;
        mAjxContext = ajxContext;
    }

    public void updateAttribute(String key, Object value) {
        attributes.put(key, value);
    }

    public void updateAttribute(String key, Object value, boolean isStyle, boolean notifyJs, boolean isAnimation, boolean isReset) {
        attributes.put(key, value);
    }
}
