/*
 * Tests the manager that tracks image-load requests together with their targets, and pauses,
 * resumes, restarts or clears them as lifecycle, connectivity and memory-trim events arrive. The
 * fixture supplies a lifecycle that only records its listeners, a descendant set the manager reads
 * through a supplier, and two stubs. Load keeps its state as a string; View holds its request and
 * records the last lifecycle call it received. Each test starts with connectivity off, the manager
 * started, and two loads tracked and running.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class RequestManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Glide glide = new Glide();
    private final List<LifecycleListener> listeners = new ArrayList<>();
    private final Set<RequestManager> descendants = new HashSet<>();
    /**
     * Only records listeners, so tests call onStart and onStop on them directly.
     */
    private final Lifecycle2 lifecycle = new Lifecycle2() {
        @Override
        public void addListener(LifecycleListener listener) {
            listeners.add(listener);
        }

        @Override
        public void removeListener(LifecycleListener listener) {
            listeners.remove(listener);
        }
    };
    private RequestManager manager;
    private Load first;
    private Load second;
    private View firstView;
    private View secondView;

    /** A load that keeps its state. */
    static final class Load implements Request {
        /**
         * Starts as "new"; tests set "complete" or "failed" directly to mark a load as finished or
         * failed.
         */
        String state = "new";

        @Override
        public void begin() {
            state = "running";
        }

        @Override
        public void pause() {
            state = "paused";
        }

        @Override
        public void clear() {
            state = "cleared";
        }

        @Override
        public boolean isRunning() {
            return "running".equals(state);
        }

        @Override
        public boolean isComplete() {
            return "complete".equals(state);
        }
    }

    /** A target that holds its request and counts its lifecycle calls. */
    static final class View implements Target<Drawable> {
        Request request;
        String last = "";

        @Override
        public Request getRequest() {
            return request;
        }

        @Override
        public void setRequest(Request request) {
            this.request = request;
        }

        @Override
        public void onStart() {
            last = "start";
        }

        @Override
        public void onStop() {
            last = "stop";
        }

        @Override
        public void onDestroy() {
            last = "destroy";
        }
    }

    /**
     * Sets the shadowed active network, sends the connectivity broadcast and idles the main
     * looper, so the manager's receiver has run before this returns.
     */
    private void setConnected(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, connected));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void trackTwoLoads() {
        // Starting disconnected makes a later switch to connected a real change of state.
        setConnected(false);
        manager = new RequestManager(glide, lifecycle, () -> descendants, app);
        // One listener is added during construction; the manager itself shows up only after the
        // main looper runs, so the idle is needed before that check.
        assertEquals(1, listeners.size());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(listeners.contains(manager));
        // Iterating over a copy lets a listener add or remove listeners during onStart.
        for (LifecycleListener listener : new ArrayList<>(listeners)) {
            listener.onStart();
        }
        first = new Load();
        second = new Load();
        firstView = new View();
        secondView = new View();
        firstView.setRequest(first);
        secondView.setRequest(second);
        // Because the manager is started, tracking a request begins it at once.
        manager.track(firstView, first);
        manager.track(secondView, second);
        assertTrue(first.isRunning());
    }

    @Test
    public void stopPausesAndStartResumes() {
        second.state = "complete";
        // onStop pauses running loads and stops their targets. onStart resumes only the incomplete
        // loads, so the complete second load stays complete while its target still gets onStart.
        manager.onStop();
        assertEquals("paused", first.state);
        assertEquals("stop", firstView.last);
        manager.onStart();
        assertEquals("running", first.state);
        assertEquals("complete", second.state);
        assertEquals("start", secondView.last);
    }

    @Test
    public void reconnectingRestartsTheIncompleteLoads() {
        second.state = "complete";
        first.state = "failed";
        // Staying disconnected changes nothing; going to connected restarts the failed load but
        // leaves the complete one alone.
        setConnected(false);
        assertEquals("failed", first.state);
        setConnected(true);
        assertEquals("running", first.state);
        assertEquals("complete", second.state);
    }

    @Test
    public void moderateTrimStopsThisManagerAndItsDescendants() {
        RequestManager child = new RequestManager(glide, lifecycle, HashSet::new, app);
        Load childLoad = new Load();
        child.track(new View(), childLoad);
        descendants.add(child);
        // A moderate trim alone does nothing, and a complete trim with trimMemoryClear set does
        // not pause either. Only a moderate trim with trimMemoryClear set pauses this manager's
        // loads and those of its descendants.
        manager.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_MODERATE);
        assertEquals("running", first.state);
        manager.trimMemoryClear = true;
        manager.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_COMPLETE);
        assertEquals("running", first.state);
        manager.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_MODERATE);
        assertEquals("paused", first.state);
        assertEquals("paused", childLoad.state);
    }

    @Test
    public void clearFollowsTheTrackersRules() {
        View empty = new View();
        // Clearing a target that has no request has no effect.
        manager.clear(empty);
        manager.clear(firstView);
        assertNull(firstView.request);
        assertEquals("cleared", first.state);

        // A request cleared while the manager is paused is dropped from tracking, so the following
        // onStart does not restart it.
        manager.pauseRequests();
        manager.clear(secondView);
        assertNull(secondView.request);
        assertEquals("cleared", second.state);
        manager.onStart();
        assertEquals("cleared", second.state);

        // A target whose request this manager never tracked still has that request cleared and
        // detached.
        View untracked = new View();
        Load orphan = new Load();
        orphan.begin();
        untracked.setRequest(orphan);
        manager.clear(untracked);
        assertNull(untracked.request);
        assertEquals("cleared", orphan.state);
    }

    @Test
    public void destroyClearsEverythingAndUnregisters() {
        // Both managers remove themselves from the lifecycle, leaving the listener list empty once
        // the looper has run. Tracked loads are cleared, targets get onDestroy, and unregistering
        // the manager a second time throws.
        RequestManager early = new RequestManager(glide, lifecycle, HashSet::new, app);
        early.onDestroy();
        manager.onDestroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("cleared", first.state);
        assertEquals("destroy", firstView.last);
        assertTrue(listeners.isEmpty());
        assertFalse(glide.isRegistered(secondView));
        assertThrows(IllegalStateException.class, () -> glide.unregisterRequestManager(manager));
    }

    @Test
    public void buildersCarryTheirOptionsAndModel() {
        // asBitmap shares one static options object that cannot be changed: calling priority on it
        // throws instead of modifying it.
        RequestBuilder<Bitmap> bitmap = manager.asBitmap();
        assertSame(RequestManager.bitmapOptions, bitmap.getOptions());
        assertEquals(Bitmap.class, bitmap.getOptions().getResourceClass());
        assertThrows(IllegalStateException.class, () -> bitmap.getOptions().priority(Priority.HIGH));
        File file = new File("photo.jpg");
        RequestBuilder<Drawable> drawable = manager.loadFromFile(file);
        assertEquals(Drawable.class, drawable.transcodeClass);
        assertSame(file, drawable.getModel());

        // priority returns a changed copy of the manager's options and leaves the original at
        // NORMAL.
        RequestOptions managerOptions = manager.getRequestOptions();
        RequestOptions changed = managerOptions.priority(Priority.LOW);
        assertEquals(Priority.NORMAL, managerOptions.getPriority());
        assertEquals(Priority.LOW, changed.getPriority());
    }
}
