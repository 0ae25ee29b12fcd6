/* Stand-in for the security SDK's RequestParams: the URL of a GET and its query parameters. */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParams {
    public final String url;
    public final Map<String, String> params = new LinkedHashMap<>();

    public RequestParams(String url) {
        this.url = url;
    }

    public RequestParams put(String key, String value) {
        params.put(key, value);
        return this;
    }
}
