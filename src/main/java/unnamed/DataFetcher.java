package unnamed;

import androidx.annotation.NonNull;

import java.io.IOException;

/**
 * Fetches data of type {@code T}.
 *
 * @param <T> The type of data loaded.
 */
public interface DataFetcher<T> {

    /**
     * Load the data.
     *
     * @throws IOException if retrieving the data fails.
     */
    @NonNull
    T loadData() throws IOException;

    /**
     * Cleanup or recycle any resources used by this data fetcher.
     */
    void cleanup();

    /**
     * Builds {@link DataFetcher}s for a model and reports the class of the data they load.
     */
    interface DataFetcherFactory<T> {
        /**
         * The model and the loaded data share the type T. getDataClass reports that class.
         */
        @NonNull
        DataFetcher<T> build(@NonNull T model);

        @NonNull
        Class<T> getDataClass();
    }
}
