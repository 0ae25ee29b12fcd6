package unnamed;

/** Told of the outcome of an event, such as the login. */
public interface EventListener {
    void onSuccess(String tag);

    void onFailure(String error);
}
