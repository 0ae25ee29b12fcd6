package unnamed;

/** Tells its listeners of the app's events, such as the login. */
public interface EventService {
    void addListener(EventListener listener);

    void setResultListener(ResultListener listener);

    /** Tells each listener of the success. */
    void raiseSuccess(String tag);
}
