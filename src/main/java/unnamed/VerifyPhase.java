package unnamed;

/** The phases of a face capture. */
public enum VerifyPhase {
    INIT,
    FACE_CAPTURING,
    FACE_CAPTURING_DARK,
    PHOTINUS,
    FACE_COMPLETED,
    RET
}
