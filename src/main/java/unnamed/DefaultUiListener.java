package unnamed;

import com.dtf.face.api.IDTUIListener;

/** The face SDK's UI listener when the caller sets none: it changes nothing of the SDK's UI. */
public class DefaultUiListener implements IDTUIListener {
}
