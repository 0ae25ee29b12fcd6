package com.valdevia.ajx3.views;

import android.content.Context;
import android.widget.Switch;

import com.autonavi.minimap.ajx3.context.IAjxContext;

import unnamed.SwitchProperty;

/** The switch that an AJX page shows; its attributes go to its SwitchProperty. */
public class Ajx3Switch extends Switch {
    private final SwitchProperty property;

    public Ajx3Switch(Context context, IAjxContext ajxContext) {
        super(context);
        property = new SwitchProperty(this, ajxContext);
    }

    public SwitchProperty getProperty() {
        return property;
    }

    public void updateAttribute(String key, Object value) {
        property.updateAttribute(key, value);
    }
}
