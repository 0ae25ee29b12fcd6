/*
 * Holds the image loader's shared state: the factory for connectivity monitors, a Registry of
 * default request listeners, options and per-class transitions, and the list of RequestManagers. A
 * manager registers once and unregisters once; either call out of turn throws
 * IllegalStateException. isRegistered searches every registered manager's tracked targets, holding
 * the list's lock and then each manager's lock.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The image loader that the caller shares: its connectivity monitor factory, its registry and the
 * RequestManagers registered with it.
 */
public class Glide {
    private final ConnectivityMonitorFactory connectivityMonitorFactory;
    private final Registry registry = new Registry();
    /**
     * Each method that touches the list guards it by locking the list itself.
     */
    private final List<RequestManager> managers = new ArrayList<>();

    public Glide() {
        this(new ConnectivityMonitorFactory());
    }

    public Glide(ConnectivityMonitorFactory connectivityMonitorFactory) {
        this.connectivityMonitorFactory = connectivityMonitorFactory;
    }

    public ConnectivityMonitorFactory getConnectivityMonitorFactory() {
        return connectivityMonitorFactory;
    }

    public Registry getRegistry() {
        return registry;
    }

    public void registerRequestManager(RequestManager manager) {
        synchronized (managers) {
            if (managers.contains(manager)) {
                throw new IllegalStateException("Cannot register already registered manager");
            }
            managers.add(manager);
        }
    }

    public void unregisterRequestManager(RequestManager manager) {
        synchronized (managers) {
            if (!managers.remove(manager)) {
                throw new IllegalStateException("Cannot unregister not yet registered manager");
            }
        }
    }

    /** Whether any registered RequestManager still tracks the target. */
    public boolean isRegistered(Target<?> target) {
        synchronized (managers) {
            for (RequestManager manager : managers) {
                // Locks nest in the order list, then manager; code holding a manager's lock and
                // then calling the list methods takes them in the reverse order.
                synchronized (manager) {
                    if (manager.targetTracker.getAll().contains(target)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /** What every load starts from: the default listeners and options, and the transitions by class. */
    public static class Registry {
        /**
         * A copy-on-write list, so listeners can be added while others iterate it, with no lock
         * needed.
         */
        private final List<RequestListener<Object>> requestListeners = new CopyOnWriteArrayList<>();
        private final Map<Class<?>, TransitionOptions<?, ?>> transitionOptions = new HashMap<>();
        private RequestOptions defaultRequestOptions = new RequestOptions().lock();

        public List<RequestListener<Object>> getRequestListeners() {
            return requestListeners;
        }

        public void addRequestListener(RequestListener<Object> listener) {
            requestListeners.add(listener);
        }

        public RequestOptions getDefaultRequestOptions() {
            return defaultRequestOptions;
        }

        public void setDefaultRequestOptions(RequestOptions options) {
            defaultRequestOptions = options;
        }

        public synchronized <T> void setTransitionOptions(Class<T> transcodeClass, TransitionOptions<?, T> options) {
            transitionOptions.put(transcodeClass, options);
        }

        /** The transition registered for the class or its nearest supertype, else none. */
        @SuppressWarnings("unchecked")
        public synchronized <T> TransitionOptions<?, T> getTransitionOptions(Class<T> transcodeClass) {
            // Walks up the superclass chain, so options set for Drawable are found for a
            // BitmapDrawable request. Interfaces are not searched: getSuperclass never returns an
            // interface and returns null when called on one.
            for (Class<?> type = transcodeClass; type != null; type = type.getSuperclass()) {
                TransitionOptions<?, ?> options = transitionOptions.get(type);
                if (options != null) {
                    return (TransitionOptions<?, T>) options;
                }
            }
            // With nothing registered it returns a new TransitionOptions(0) rather than null, so
            // callers need no null check.
            return new TransitionOptions<>(0);
        }
    }
}
