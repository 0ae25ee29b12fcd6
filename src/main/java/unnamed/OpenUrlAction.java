/*
 * Opens the url sent by the script through an ACTION_VIEW intent and replies by callback with
 * success 1, or with success 0 if building or starting the intent throws.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;

import com.valdevia.jsaction.JavaScriptMethods;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenUrlAction extends JsActionBase {

    @Override
    public void execute(JSONObject jsonObject, JsActionRequest jsActionInfo) throws JSONException {
        JavaScriptMethods method = this.getJavaScriptMethods();
        if (method == null) {
            return;
        }
        JsActionContext context = method.getJsActionContext();
        // With no usable context nothing is opened and no reply is sent.
        if (context != null && context.isAvailable()) {
            JSONObject ret = new JSONObject();
            ret.put("_action", jsActionInfo.action);

            try {
                String url = jsonObject.optString("url");
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(url));
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                // Clearing the component and selector leaves the target activity to be chosen from
                // the URL and the browsable category alone.
                intent.setComponent(null);
                intent.setSelector(null);
                context.getContext().startActivity(intent);
                ret.put("success", 1);
                method.callJs(jsActionInfo.callbackId, ret.toString());
            } catch (Exception e) {
                ret.put("success", 0);
                method.callJs(jsActionInfo.callbackId, ret.toString());
            }
        }
    }
}
