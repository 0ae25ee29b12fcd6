/* Stand-in for the AJX3 engine's parcel, which carries an event's values to JS in the order written. */
package com.autonavi.jni.ajx3.platform.ackor;

import java.util.ArrayList;
import java.util.List;

public class Parcel {
    public final List<Object> values = new ArrayList<>();

    public void writeInt(int value) {
        values.add(value);
    }

    public void writeString(String value) {
        values.add(value);
    }
}
