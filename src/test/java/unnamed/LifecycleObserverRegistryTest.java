package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LifecycleObserverRegistryTest {

    @Test
    public void eachObserverGetsEachEventOnceEvenWhenAddedTwiceOrDuringAnEvent() {
        List<String> seen = new ArrayList<>();
        LifecycleOwner2 owner = new LifecycleOwner2() {
        };
        LifecycleObserver2 first = (o, event) -> seen.add("first " + event + (o == owner));
        LifecycleObserver2 late = (o, event) -> seen.add("late " + event);
        LifecycleObserver2 second = (o, event) -> {
            seen.add("second " + event);
            LifecycleObserverRegistry.INSTANCE.addObserver(late);
        };
        LifecycleObserverRegistry.INSTANCE.getObservers().clear();
        LifecycleObserverRegistry.INSTANCE.onStateChanged(owner, LifecycleEvent.ON_START);
        LifecycleObserverRegistry.INSTANCE.addObserver(first);
        LifecycleObserverRegistry.INSTANCE.addObserver(first);
        LifecycleObserverRegistry.INSTANCE.addObserver(second);

        LifecycleObserverRegistry.INSTANCE.onStateChanged(owner, LifecycleEvent.ON_RESUME);
        seen.sort(null);
        assertEquals(Arrays.asList("first ON_RESUMEtrue", "second ON_RESUME"), seen);
        seen.clear();
        LifecycleObserverRegistry.INSTANCE.onStateChanged(owner, LifecycleEvent.ON_PAUSE);
        seen.sort(null);
        assertEquals(Arrays.asList("first ON_PAUSEtrue", "late ON_PAUSE", "second ON_PAUSE"), seen);
    }
}
