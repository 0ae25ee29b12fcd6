/* Stand-in for the location SDK's up tunnel to its server, which can't be had here: it keeps what it is given. */
package com.amap.location.support.uptunnel;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UpTunnel {
    /** A block or event as it was given. */
    public static class Item {
        public final int type;
        public final byte[] data;

        Item(int type, byte[] data) {
            this.type = type;
            this.data = data;
        }
    }

    public static final List<Item> blocks = new CopyOnWriteArrayList<>();
    public static final List<Item> events = new CopyOnWriteArrayList<>();

    public static void reportBlockData(int type, byte[] data) {
        blocks.add(new Item(type, data));
    }

    public static void reportEvent(int code, byte[] data) {
        events.add(new Item(code, data));
    }
}
