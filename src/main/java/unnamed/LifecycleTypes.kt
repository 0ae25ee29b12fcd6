package unnamed

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Lifecycling

/** Takes an owner's lifecycle events, and the observers that they are handed on to. */
interface LifecycleEventObserver {
    fun onStateChanged(owner: LifecycleOwner, event: Lifecycle.Event)
    fun addObserver(observer: LifecycleObserver)
}

class LifecycleRegistry private constructor() {
    /** Hands each event to its observer, in whichever form the observer takes events. */
    class ObserverWrapper(observer: LifecycleObserver) {
        private val eventObserver = Lifecycling.lifecycleEventObserver(observer)

        fun dispatchEvent(owner: LifecycleOwner, event: Lifecycle.Event) = eventObserver.onStateChanged(owner, event)
    }
}
