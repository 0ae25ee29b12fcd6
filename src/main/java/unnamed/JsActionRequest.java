package unnamed;

/** A page's call of a JS action: the action's name and the id of the page's callback. */
public class JsActionRequest {
    public final String action;
    public final String callbackId;

    public JsActionRequest(String action, String callbackId) {
        this.action = action;
        this.callbackId = callbackId;
    }
}
