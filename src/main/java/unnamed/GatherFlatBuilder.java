/*
 * Writes the report's root Gather table: call startGather, then any of the add methods, then
 * endGather, which returns the table's offset. Every string, DeviceInfo and section offset must be
 * built before startGather, because FlatBuffers lets no other object be built while a table is
 * open. Each field has a fixed slot, from elapsedRealtime at 0 to ambientTemperature at 19, and
 * readers depend on those slots.
 */
package unnamed;

import com.google.flatbuffers.FlatBufferBuilder;

/** Builds the Gather table, the root of a report, in flatc's style: one slot per field. */
public final class GatherFlatBuilder {
    private GatherFlatBuilder() {
    }

    public static void startGather(FlatBufferBuilder builder) {
        // Twenty slots, one more than the highest slot (19); an add to any slot past 19 would
        // fail.
        builder.startTable(20);
    }

    public static void addElapsedRealtime(FlatBufferBuilder builder, long elapsedRealtime) {
        // A value equal to the default of 0 is not written, so readers get 0 for it either way.
        builder.addLong(0, elapsedRealtime, 0L);
    }

    public static void addTimestamp(FlatBufferBuilder builder, long timestamp) {
        builder.addLong(1, timestamp, 0L);
    }

    public static void addConfigId(FlatBufferBuilder builder, int configIdOffset) {
        builder.addOffset(2, configIdOffset, 0);
    }

    public static void addReportId(FlatBufferBuilder builder, int reportIdOffset) {
        builder.addOffset(3, reportIdOffset, 0);
    }

    public static void addAccessMode(FlatBufferBuilder builder, int accessMode) {
        builder.addInt(4, accessMode, 0);
    }

    public static void addDeviceInfo(FlatBufferBuilder builder, int deviceInfoOffset) {
        builder.addOffset(5, deviceInfoOffset, 0);
    }

    public static void addWifi(FlatBufferBuilder builder, int offset) {
        // Section offsets come from CollectorBase.serialize, which returns 0 when a collector
        // holds no samples. A 0 offset is not written, so that section is simply absent from the
        // table.
        builder.addOffset(6, offset, 0);
    }

    public static void addPressure(FlatBufferBuilder builder, int offset) {
        builder.addOffset(7, offset, 0);
    }

    public static void addGyro(FlatBufferBuilder builder, int offset) {
        builder.addOffset(8, offset, 0);
    }

    public static void addBluetooth(FlatBufferBuilder builder, int offset) {
        builder.addOffset(9, offset, 0);
    }

    public static void addCell(FlatBufferBuilder builder, int offset) {
        builder.addOffset(10, offset, 0);
    }

    public static void addGnss(FlatBufferBuilder builder, int offset) {
        builder.addOffset(11, offset, 0);
    }

    public static void addMagnetic(FlatBufferBuilder builder, int offset) {
        builder.addOffset(12, offset, 0);
    }

    public static void addTemperature(FlatBufferBuilder builder, int offset) {
        builder.addOffset(13, offset, 0);
    }

    public static void addAccelerometer(FlatBufferBuilder builder, int offset) {
        builder.addOffset(14, offset, 0);
    }

    public static void addStation(FlatBufferBuilder builder, int offset) {
        builder.addOffset(15, offset, 0);
    }

    public static void addGps(FlatBufferBuilder builder, int offset) {
        builder.addOffset(16, offset, 0);
    }

    public static void addScan(FlatBufferBuilder builder, int offset) {
        builder.addOffset(17, offset, 0);
    }

    public static void addOrientation(FlatBufferBuilder builder, int offset) {
        builder.addOffset(18, offset, 0);
    }

    public static void addAmbientTemperature(FlatBufferBuilder builder, int offset) {
        builder.addOffset(19, offset, 0);
    }

    public static int endGather(FlatBufferBuilder builder) {
        return builder.endTable();
    }
}
