/*
 * Keeps a list of event listeners and, when raiseSuccess is called with a tag, tells each of them
 * in the order they were added.
 */
package com.valdevia.app;

import com.valdevia.router.interfaces.annotation.RouterService;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.EventListener;
import unnamed.EventService;
import unnamed.ResultListener;

@RouterService(interfaces = EventService.class, singleton = true)
public class AppEventService implements EventService {
    /**
     * A CopyOnWriteArrayList lets a listener be added while raiseSuccess is looping: the running
     * loop goes on over the snapshot it started with. A listener added twice is called twice.
     */
    private final List<EventListener> listeners = new CopyOnWriteArrayList<>();
    private ResultListener resultListener;

    @Override
    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    @Override
    public void setResultListener(ResultListener listener) {
        resultListener = listener;
    }

    @Override
    public void raiseSuccess(String tag) {
        for (EventListener listener : listeners) {
            listener.onSuccess(tag);
        }
    }
}
