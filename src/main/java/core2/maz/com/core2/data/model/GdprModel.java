/*
 * GDPR consent body; both flags are primitives, so Gson always writes them, the second as
 * third_party_consent.
 */
package core2.maz.com.core2.data.model;

public class GdprModel {
    private boolean consent;
    private boolean third_party_consent;

    public GdprModel(boolean consent, boolean thirdPartyConsent) {
        this.consent = consent;
        this.third_party_consent = thirdPartyConsent;
    }
}
