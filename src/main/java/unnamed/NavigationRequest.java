/*
 * Holds the parameter map and optional target class for a navigation. Neither constructor sets
 * requestCode, so it stays 0 unless the public field is assigned.
 */
package unnamed;

import android.content.Intent;

import java.util.Map;

public class NavigationRequest {
    public NavigationRequest(Intent intent, Map<String, Object> params) {
        this.params = params;
    }

    public NavigationRequest(Intent intent, Map<String, Object> params, Class<?> targetClass) {
        this.params = params;
        this.targetClass = targetClass;
    }

    public final int getRequestCode() {
        return this.requestCode;
    }

    public final Map<String, Object> getParams() {
        return this.params;
    }

    public final Class<?> getTargetClass() {
        return this.targetClass;
    }

    public int requestCode;
    public Map<String, Object> params;
    public Class<?> targetClass;


}
