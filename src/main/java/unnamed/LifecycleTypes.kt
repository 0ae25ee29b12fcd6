package unnamed

interface LifecycleOwner2

enum class LifecycleEvent { ON_CREATE, ON_START, ON_RESUME, ON_PAUSE, ON_STOP, ON_DESTROY }

fun interface LifecycleObserver2 {
    fun onEvent(owner: LifecycleOwner2, event: LifecycleEvent)
}

/** Takes an owner's lifecycle events, and the observers that they are handed on to. */
interface LifecycleEventObserver {
    fun onStateChanged(owner: LifecycleOwner2, event: LifecycleEvent)
    fun addObserver(observer: LifecycleObserver2)
}

class LifecycleRegistry private constructor() {
    class ObserverWrapper(val observer: LifecycleObserver2) {
        fun dispatchEvent(owner: LifecycleOwner2, event: LifecycleEvent) = observer.onEvent(owner, event)
    }
}
