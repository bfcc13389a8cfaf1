/*
 * Null fails; otherwise the trimmed input must fully match Android's email pattern.
 */
package core2.maz.com.core2.managers;

import android.util.Patterns;

public class ValidationManager {
    public static boolean isValidEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }
}
