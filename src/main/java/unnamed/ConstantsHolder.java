package unnamed;

public final class ConstantsHolder {
    /** The folder, under the video cache, of the face cases collected for upload. */
    public static final String S = "face_collect";

    private ConstantsHolder() {
    }
}
