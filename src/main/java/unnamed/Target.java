package unnamed;

/** What an image load goes into, such as a view; it holds its request and follows the lifecycle. */
public interface Target<R> extends LifecycleListener {
    Request getRequest();

    void setRequest(Request request);
}
