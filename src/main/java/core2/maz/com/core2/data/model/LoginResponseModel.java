/*
 * Gson model of the Maz login and registration answer, filled from JSON keys of the same
 * snake_case names. error and errors are typed Object because their shape varies: Gson yields a
 * String for a string or a List for an array, so callers must check the type before use. Booleans
 * absent from the answer read as false.
 */
package core2.maz.com.core2.data.model;

/** The Maz server's answer to login and registration. error and errors are a String or a list. */
public class LoginResponseModel {
    private boolean success;
    private boolean show_digital_sub;
    private String title;
    private String description;
    private Object error;
    private Object errors;
    private String user_id;
    private String auth_token;
    private boolean unified_login;
    private String display_name;
    private boolean already_exists;
    /**
     * Nested print-subscriber record; null when the answer carries none.
     */
    private SubscriberDataModel subscriberdata;

    public boolean isSuccess() {
        return success;
    }

    public boolean isShow_digital_sub() {
        return show_digital_sub;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public Object getError() {
        return error;
    }

    public Object getErrors() {
        return errors;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getAuth_token() {
        return auth_token;
    }

    public boolean isUnified_login() {
        return unified_login;
    }

    public String getDisplay_name() {
        return display_name;
    }

    public boolean isAlready_exists() {
        return already_exists;
    }

    public SubscriberDataModel getSubscriberdata() {
        return subscriberdata;
    }
}
