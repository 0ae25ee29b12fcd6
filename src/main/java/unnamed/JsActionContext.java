package unnamed;

import android.content.Context;

/** The page that JS actions serve: whether it is still there to answer, and its context. */
public interface JsActionContext {
    boolean isAvailable();

    Context getContext();
}
