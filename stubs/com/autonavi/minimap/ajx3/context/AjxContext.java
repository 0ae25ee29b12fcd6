/*
 * Stand-in for the AJX3 engine's page context, which can't be had here: its DOM tree gives each
 * view it is asked about a node id, in order from 1, and each JS event is kept in events.
 */
package com.autonavi.minimap.ajx3.context;

import android.view.View;

import com.autonavi.jni.ajx3.platform.ackor.Parcel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class AjxContext implements IAjxContext {
    /** A JS event as it was sent. */
    public static class Event {
        public final String name;
        public final long nodeId;
        public final Parcel parcel;

        Event(String name, long nodeId, Parcel parcel) {
            this.name = name;
            this.nodeId = nodeId;
            this.parcel = parcel;
        }
    }

    public final List<Event> events = new ArrayList<>();
    private final Map<View, Long> nodeIds = new WeakHashMap<>();

    @Override
    public DomTree getDomTree() {
        return view -> nodeIds.computeIfAbsent(view, v -> (long) nodeIds.size() + 1);
    }

    @Override
    public void invokeJsEvent(String event, long nodeId, Parcel parcel, Object extra) {
        events.add(new Event(event, nodeId, parcel));
    }
}
