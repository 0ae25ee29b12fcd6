package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps action names, such as "com.blm.main", to the activity classes that carry them out.
 */
public class ActionProvider {
    private final Map<String, Class<?>> activities = new HashMap<>();

    public void register(String name, Class<?> activityClass) {
        activities.put(name, activityClass);
    }

    /** The activity class registered under the name, or null. */
    public Class<?> get(String name) {
        return activities.get(name);
    }
}
