package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** Holds the requests of a RequestManager, and pauses, resumes, restarts and clears them. */
public class RequestTracker {
    private final Set<Request> requests = new LinkedHashSet<>();
    private final Set<Request> pendingRequests = new LinkedHashSet<>();
    private boolean isPaused;

    /** Begins the request, or holds it pending while the tracker is paused. */
    public void runRequest(Request request) {
        requests.add(request);
        if (isPaused) {
            pendingRequests.add(request);
        } else {
            request.begin();
        }
    }

    /** Pauses the running requests. */
    public void pauseRequests() {
        isPaused = true;
        for (Request request : snapshot()) {
            if (request.isRunning()) {
                request.pause();
                pendingRequests.add(request);
            }
        }
    }

    /** Pauses every request, running, complete or not. */
    public void pauseAllRequests() {
        isPaused = true;
        for (Request request : snapshot()) {
            request.pause();
            pendingRequests.add(request);
        }
    }

    /** Begins the requests that are neither complete nor running. */
    public void resumeRequests() {
        isPaused = false;
        for (Request request : snapshot()) {
            if (!request.isComplete() && !request.isRunning()) {
                request.begin();
            }
        }
        pendingRequests.clear();
    }

    /** Clears the requests that aren't complete and begins them again, or holds them pending while paused. */
    public void restartRequests() {
        for (Request request : snapshot()) {
            if (!request.isComplete()) {
                request.clear();
                if (isPaused) {
                    pendingRequests.add(request);
                } else {
                    request.begin();
                }
            }
        }
    }

    public void clearRequests() {
        for (Request request : snapshot()) {
            request.clear();
        }
        requests.clear();
        pendingRequests.clear();
    }

    /** Clears the request and stops holding it. Returns false if it wasn't held. */
    public boolean clearAndRemove(Request request) {
        // Every pending request is also in requests, so that set alone tells whether it was held.
        boolean isOwnedByUs = requests.remove(request);
        pendingRequests.remove(request);
        if (isOwnedByUs) {
            request.clear();
        }
        return isOwnedByUs;
    }

    private List<Request> snapshot() {
        return new ArrayList<>(requests);
    }

    @Override
    public String toString() {
        return "{numRequests=" + requests.size() + ", isPaused=" + isPaused + "}";
    }
}
