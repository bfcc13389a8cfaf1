package core2.maz.com.core2.utills.exception;

/** An error to show the user; code is the app's error code, the screen shows only the message. */
public class CoreException extends Exception {
    public CoreException(String code, String message) {
        super(message);
    }
}
