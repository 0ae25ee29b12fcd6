package unnamed;

import com.valdevia.jsaction.JavaScriptMethods;

import org.json.JSONException;
import org.json.JSONObject;

/** An action that a web page calls through the JS bridge, and that answers through it. */
public abstract class JsActionBase {
    private JavaScriptMethods javaScriptMethods;

    public JavaScriptMethods getJavaScriptMethods() {
        return javaScriptMethods;
    }

    public void setJavaScriptMethods(JavaScriptMethods javaScriptMethods) {
        this.javaScriptMethods = javaScriptMethods;
    }

    public abstract void execute(JSONObject params, JsActionRequest request) throws JSONException;
}
