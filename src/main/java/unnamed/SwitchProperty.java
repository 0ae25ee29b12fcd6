/*
 * Binds a toggle view to script-side attributes. "on" sets the checked state, and "switch" turns
 * on or off the reporting of user toggles as a "switch" event. listenerAttached remembers whether
 * reporting is wanted. setCheckedValue uses it to detach the listener while it changes the view
 * and to restore it only when reporting is on.
 */
package unnamed;

import android.widget.CompoundButton;

import androidx.annotation.NonNull;

import com.autonavi.jni.ajx3.platform.ackor.Parcel;
import com.autonavi.minimap.ajx3.context.IAjxContext;
import com.autonavi.minimap.ajx3.widget.property.BaseProperty;
import com.valdevia.ajx3.views.Ajx3Switch;

public class SwitchProperty extends BaseProperty<Ajx3Switch> {

    public boolean listenerAttached;

    public SwitchProperty(@NonNull Ajx3Switch view, @NonNull IAjxContext context) {
        super(view, context);
    }

    /**
     * On a user toggle, the "on" attribute is updated first. Then a "switch" event is sent to the
     * script for this view's node, with a parcel holding the int 2, the key "on" and the new value
     * as "true" or "false".
     */
    public CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            updateAttribute("on", isChecked, false, true, false, false);
            // 抛出js事件
            IAjxContext ajxContext = mAjxContext;
            long handleId = ajxContext.getDomTree().getNodeId(mView);

            Parcel parcel = new Parcel();
            parcel.writeInt(2);
            parcel.writeString("on");
            parcel.writeString(String.valueOf(isChecked));

            ajxContext.invokeJsEvent("switch", handleId, parcel, null);
        }
    };


    /**
     * 设置开关的状态
     */
    public final void setCheckedValue(Object value) {
        // 防止调用自身值变更事件
        mView.setOnCheckedChangeListener(null);

        boolean currentCheck = mView.isChecked();
        // Booleans are used directly, and strings are parsed case-insensitively, so "TRUE" gives
        // true and "yes" gives false. Any other type, including null, keeps the current state.
        if (value instanceof Boolean) {
            currentCheck = (Boolean) value;
        } else if (value instanceof String) {
            currentCheck = Boolean.valueOf((String) value);
        }

        if (mView.isChecked() != currentCheck) {
            mView.setChecked(currentCheck);
        }

        if (listenerAttached) {
            //在更新值后设置回调
            mView.setOnCheckedChangeListener(checkedListener);
        }

    }


    @Override
    public void updateAttribute(String key, Object value) {
        switch (key) {
            case "switch": {
                if (value != null) {
                    mView.setOnCheckedChangeListener(checkedListener);
                    listenerAttached = true;
                } else {
                    mView.setOnCheckedChangeListener(null);
                    listenerAttached = false;
                }
            }
            break;
            case "on":
                setCheckedValue(value);
                break;
            default:
                super.updateAttribute(key, value);
        }
    }
}
