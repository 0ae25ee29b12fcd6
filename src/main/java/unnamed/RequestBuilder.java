package unnamed;

import android.content.Context;

/** Builds a load of a resource of type T: its options and the model it loads from. */
public class RequestBuilder<T> {
    public final Glide glide;
    public final RequestManager requestManager;
    public final Class<T> transcodeClass;
    public final Context context;
    private RequestOptions options;
    private Object model;

    public RequestBuilder(Glide glide, RequestManager requestManager, Class<T> transcodeClass, Context context) {
        this.glide = glide;
        this.requestManager = requestManager;
        this.transcodeClass = transcodeClass;
        this.context = context;
        this.options = requestManager.getRequestOptions();
    }

    /** Loads with these options in place of the manager's. */
    public RequestBuilder<T> apply(RequestOptions options) {
        this.options = options;
        return this;
    }

    public RequestBuilder<T> load(Object model) {
        this.model = model;
        return this;
    }

    public RequestOptions getOptions() {
        return options;
    }

    public Object getModel() {
        return model;
    }
}
