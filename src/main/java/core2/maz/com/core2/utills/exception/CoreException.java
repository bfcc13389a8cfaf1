package core2.maz.com.core2.utills.exception;

/** An error to show the user, with the app's error code. */
public class CoreException extends Exception {
    private final String code;

    public CoreException(String code, String message) {
        super(message);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
