/*
 * Each setter asks editable() for the object to change and returns that object, so callers must
 * keep the returned value. It is this object while unlocked, a fresh copy under auto-clone, and
 * locked options throw instead. The factories start from the defaults and apply one setter. lock()
 * and autoClone() only set the flags, and clone() clears both flags on the copy.
 */
package unnamed;

/**
 * The options of a load: the resource type it decodes, its disk cache strategy, priority and
 * whether it skips the memory cache. Locked options refuse changes; auto-clone options are copied
 * on change instead, and the copy is changed.
 */
public class RequestOptions implements Cloneable {
    /**
     * Object.class is the value when decode is never called.
     */
    private Class<?> resourceClass = Object.class;
    private DiskCacheStrategy diskCacheStrategy = DiskCacheStrategy.AUTOMATIC;
    private Priority priority = Priority.NORMAL;
    private boolean skipMemoryCache;
    private boolean isLocked;
    private boolean isAutoCloneEnabled;

    public static RequestOptions ofType(Class<?> resourceClass) {
        return new RequestOptions().decode(resourceClass);
    }

    public static RequestOptions diskCacheStrategyOf(DiskCacheStrategy strategy) {
        return new RequestOptions().diskCacheStrategy(strategy);
    }

    /**
     * Auto-clone is checked before the lock because autoClone() also locks. An auto-clone object
     * is therefore always locked, yet its setters still work, each on a new copy.
     */
    private RequestOptions editable() {
        if (isAutoCloneEnabled) {
            // The copy comes back unlocked and without auto-clone, so later setters in the same
            // chain change that copy in place. For example, autoClone options followed by
            // .priority(p).skipMemoryCache(true) make one copy, not two.
            return clone();
        }
        if (isLocked) {
            throw new IllegalStateException("You cannot modify locked options, clone them first");
        }
        return this;
    }

    public RequestOptions decode(Class<?> resourceClass) {
        RequestOptions options = editable();
        options.resourceClass = resourceClass;
        return options;
    }

    public RequestOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        RequestOptions options = editable();
        options.diskCacheStrategy = strategy;
        return options;
    }

    public RequestOptions priority(Priority priority) {
        RequestOptions options = editable();
        options.priority = priority;
        return options;
    }

    public RequestOptions skipMemoryCache(boolean skip) {
        RequestOptions options = editable();
        options.skipMemoryCache = skip;
        return options;
    }

    public RequestOptions lock() {
        isLocked = true;
        return this;
    }

    /** Locks these options, and has each later change made on a copy. */
    public RequestOptions autoClone() {
        // A plain lock can't be turned into auto-clone. Calling autoClone() again on an auto-clone
        // object passes this check and just locks again.
        if (isLocked && !isAutoCloneEnabled) {
            throw new IllegalStateException("You cannot auto lock an already locked options object, try clone() first");
        }
        isAutoCloneEnabled = true;
        return lock();
    }

    /** An unlocked copy. */
    @Override
    public RequestOptions clone() {
        try {
            RequestOptions copy = (RequestOptions) super.clone();
            // super.clone() copies every field, flags included, so without this reset the copy
            // would stay locked.
            copy.isLocked = false;
            copy.isAutoCloneEnabled = false;
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    public Class<?> getResourceClass() {
        return resourceClass;
    }

    public DiskCacheStrategy getDiskCacheStrategy() {
        return diskCacheStrategy;
    }

    public Priority getPriority() {
        return priority;
    }

    public boolean isSkipMemoryCache() {
        return skipMemoryCache;
    }

    public boolean isLocked() {
        return isLocked;
    }
}
