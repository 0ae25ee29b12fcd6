package unnamed;

import java.util.ArrayList;
import java.util.List;

/** The settings of signal gathering. Distances are in metres, speeds in m/s and times in ms. */
public final class GatherConfig {
    public static float minDistance;
    public static float maxSpeed;
    public static float minSpeed;
    public static long minInterval;
    public static long reportInterval;
    public static int gatherLimit;
    public static List<CollectConfig> collectConfigs = new ArrayList<>();
    public static String configId;
    public static int blockDataType;
    public static String gatherName = "gather";
    public static SecondaryUploadConfig secondaryUploadConfig;

    private GatherConfig() {
    }

    public static String getLogTag() {
        return "ice_" + gatherName;
    }
}
