package unnamed;

/** What to collect: the collector's type, how often it samples, and how many samples it keeps. */
public class CollectConfig {
    public final int type;
    public long interval = 1000;
    public int maxCount = 50;

    public CollectConfig(int type) {
        this.type = type;
    }
}
