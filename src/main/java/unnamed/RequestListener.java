package unnamed;

/** Told of each load's outcome; true means it handled it. */
public interface RequestListener<R> {
    boolean onLoadFailed(Exception e, Object model);

    boolean onResourceReady(R resource, Object model);
}
