package unnamed

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner

object LifecycleObserverRegistry : LifecycleEventObserver {
    val observers = HashMap<LifecycleObserver, LifecycleRegistry.ObserverWrapper>()

    override fun onStateChanged(owner: LifecycleOwner, event: Lifecycle.Event) {
        if (observers.size == 0) return

        // HashMap gives observers no fixed dispatch order. A copy is walked, so an observer may
        // add another while it handles the event.
        for (wrapper in observers.values.toList()) {
            wrapper.dispatchEvent(owner, event)
        }
    }

    override fun addObserver(observer: LifecycleObserver) {
        // Adding an observer again replaces its wrapper, so it still gets each event once.
        observers[observer] = LifecycleRegistry.ObserverWrapper(observer)
    }
}
