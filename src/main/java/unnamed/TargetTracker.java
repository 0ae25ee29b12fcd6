/*
 * Targets are held in a set backed by a WeakHashMap, so a target no longer referenced elsewhere
 * drops out without untrack. Each lifecycle callback is forwarded over a copy taken by getAll().
 * That lets a target track or untrack itself during the loop without breaking the iteration.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

/** Holds the targets of a RequestManager and passes the lifecycle on to them. */
public class TargetTracker implements LifecycleListener {
    private final Set<Target<?>> targets = Collections.newSetFromMap(new WeakHashMap<>());

    public void track(Target<?> target) {
        targets.add(target);
    }

    public void untrack(Target<?> target) {
        targets.remove(target);
    }

    public List<Target<?>> getAll() {
        return new ArrayList<>(targets);
    }

    public void clear() {
        targets.clear();
    }

    @Override
    public void onStart() {
        for (Target<?> target : getAll()) {
            target.onStart();
        }
    }

    @Override
    public void onStop() {
        for (Target<?> target : getAll()) {
            target.onStop();
        }
    }

    @Override
    public void onDestroy() {
        for (Target<?> target : getAll()) {
            target.onDestroy();
        }
    }
}
