/*
 * Writes one DeviceInfo table into a FlatBufferBuilder from offsets the caller has already
 * created, since no string can be built while a table is open.
 */
package unnamed;

import com.google.flatbuffers.FlatBufferBuilder;

/** Builds the DeviceInfo table in flatc's style: one slot per field, in the order of the arguments. */
public final class DeviceInfoBuilder {
    private DeviceInfoBuilder() {
    }

    public static int createDeviceInfo(FlatBufferBuilder builder, int versionOffset, int manufacturerOffset,
                                       int deviceModeOffset, int sdkVersion, int divOffset, int productVersionOffset,
                                       int installerPackageOffset) {
        builder.startTable(7);
        // An add whose value equals its default of 0 writes nothing, so a zero offset or
        // sdkVersion leaves that slot absent and readers see 0.
        builder.addOffset(6, installerPackageOffset, 0);
        builder.addOffset(5, productVersionOffset, 0);
        builder.addOffset(4, divOffset, 0);
        builder.addInt(3, sdkVersion, 0);
        builder.addOffset(2, deviceModeOffset, 0);
        builder.addOffset(1, manufacturerOffset, 0);
        builder.addOffset(0, versionOffset, 0);
        return builder.endTable();
    }
}
