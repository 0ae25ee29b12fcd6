package unnamed;

/** How a loaded resource of type T is shown: a cross-fade of the given length, none at 0. */
public class TransitionOptions<CHILD, T> {
    public final int durationMillis;

    public TransitionOptions(int durationMillis) {
        this.durationMillis = durationMillis;
    }
}
