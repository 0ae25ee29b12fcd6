package unnamed

object LifecycleObserverRegistry : LifecycleEventObserver {
    val observers = HashMap<LifecycleObserver2, LifecycleRegistry.ObserverWrapper>()

    override fun onStateChanged(owner: LifecycleOwner2, event: LifecycleEvent) {
        if (observers.size == 0) return

        // HashMap gives observers no fixed dispatch order.
        for (wrapper in observers.entries) {
            wrapper.value.dispatchEvent(owner, event)
        }
    }

    override fun addObserver(observer: LifecycleObserver2) {
        // Adding an observer again replaces its wrapper, so it still gets each event once.
        observers[observer] = LifecycleRegistry.ObserverWrapper(observer)
    }
}
