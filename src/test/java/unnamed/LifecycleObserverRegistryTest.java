/*
 * Checks the process-wide registry that forwards lifecycle events to its observers. An observer
 * added twice is delivered each event once, and an observer added while an event is being
 * dispatched receives only later events. Because the registry is a shared singleton, the test
 * clears its observer collection first.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LifecycleObserverRegistryTest {

    @Test
    public void eachObserverGetsEachEventOnceEvenWhenAddedTwiceOrDuringAnEvent() {
        List<String> seen = new ArrayList<>();
        LifecycleOwner owner = new LifecycleOwner() {
            @Override
            public Lifecycle getLifecycle() {
                return LifecycleRegistry.createUnsafe(this);
            }
        };
        LifecycleEventObserver first = (o, event) -> seen.add("first " + event + (o == owner));
        LifecycleEventObserver late = (o, event) -> seen.add("late " + event);
        LifecycleEventObserver second = (o, event) -> {
            seen.add("second " + event);
            // Adding an observer from inside a dispatch must neither fail nor hand it the event
            // that is currently being delivered.
            LifecycleObserverRegistry.INSTANCE.addObserver(late);
        };
        LifecycleObserverRegistry.INSTANCE.getObservers().clear();
        // An event sent with no observers registered has no effect on what follows.
        LifecycleObserverRegistry.INSTANCE.onStateChanged(owner, Lifecycle.Event.ON_START);
        LifecycleObserverRegistry.INSTANCE.addObserver(first);
        LifecycleObserverRegistry.INSTANCE.addObserver(first);
        LifecycleObserverRegistry.INSTANCE.addObserver(second);

        LifecycleObserverRegistry.INSTANCE.onStateChanged(owner, Lifecycle.Event.ON_RESUME);
        // Sorting makes the check independent of delivery order.
        seen.sort(null);
        assertEquals(Arrays.asList("first ON_RESUMEtrue", "second ON_RESUME"), seen);
        seen.clear();
        LifecycleObserverRegistry.INSTANCE.onStateChanged(owner, Lifecycle.Event.ON_PAUSE);
        seen.sort(null);
        assertEquals(Arrays.asList("first ON_PAUSEtrue", "late ON_PAUSE", "second ON_PAUSE"), seen);
    }
}
