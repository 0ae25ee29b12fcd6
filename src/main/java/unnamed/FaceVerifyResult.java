/*
 * Carries a face verification's outcome to a FaceVerifyCallback as a plain mutable holder. success
 * starts false, and code, subCode and message start null, so any field left unset reads as failure
 * or null.
 */
package unnamed;

/** The result of a face verification: whether it succeeded, its code, inner code and message. */
public class FaceVerifyResult {
    private boolean success;
    private String code;
    private String subCode;
    private String message;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getSubCode() {
        return subCode;
    }

    public void setSubCode(String subCode) {
        this.subCode = subCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
