/*
 * Tells the calling script, in a JSON callback, that the nearbyStore feature has status 1, placed
 * under the key featrueList exactly as spelled.
 */
package unnamed;

import com.valdevia.jsaction.JavaScriptMethods;

import org.json.JSONObject;

public class NearbyStoreAction extends JsActionBase {

    @Override
    public void execute(JSONObject jsonObject, JsActionRequest jsActionInfo) {
        JavaScriptMethods method = this.getJavaScriptMethods();
        if (method == null) {
            return;
        }
        try {
            JSONObject ret = new JSONObject();
            ret.put("_action", jsActionInfo.action);
            JSONObject featureList = new JSONObject();
            int status = 1;
            featureList.put("nearbyStore", status);
            ret.put("featrueList", featureList);
            method.callJs(jsActionInfo.callbackId, ret.toString());
        } catch (Exception e) {
            LogUtils.error(e);
        }
    }
}
