/*
 * Answers a script request for safe-area insets with a JSON callback holding the action name and
 * four edges; only top is measured, through DisplayUtil on the app context, and the rest are sent
 * as 0.
 */
package unnamed;

import com.valdevia.jsaction.JavaScriptMethods;

import org.json.JSONException;
import org.json.JSONObject;

public class GetSafeAreaAction extends JsActionBase
{
    @Override
    public void execute(final JSONObject jsonObject, final JsActionRequest requestInfo) throws JSONException {
        if (requestInfo == null) {
            return;
        }
        JavaScriptMethods jsMethod = this.getJavaScriptMethods();
        if (jsMethod == null) {
            return;
        }
        final JsActionContext jsActionContext = jsMethod.getJsActionContext();
        // If the request, the JavaScript methods or a usable context is missing, the call ends
        // with no callback at all.
        if (jsActionContext == null || !jsActionContext.isAvailable()) {
            return;
        }

        JSONObject result = new JSONObject();
        result.put("_action", requestInfo.action);
        result.put("left", 0);
        result.put("top", DisplayUtil.getSafeAreaInset(ServiceLocator.getService(ComponentManager.class).getConfigHolder().getContext()));
        result.put("right", 0);
        result.put("bottom", 0);
        jsMethod.callJs(requestInfo.callbackId, result.toString());
    }
}
