/*
 * Gson reads locale_id and language by these exact names; a missing locale_id reads as 0.
 */
package core2.maz.com.core2.data.api.responsemodel;

/** The app's signed locale settings. */
public class SignatureResponseModel {
    private int locale_id;
    private String language;

    public int getLocale_id() {
        return locale_id;
    }

    public String getLanguage() {
        return language;
    }
}
