package unnamed;

/** Takes a result with its code. */
public interface ResultListener {
    void onResult(String result, int code);
}
