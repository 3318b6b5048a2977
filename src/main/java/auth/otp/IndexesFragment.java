package auth.otp;

/**
 * Marker type of the optional features object handed out by OptionalFeaturesProvider; the
 * authenticator needs no optional feature, so it has no members (DefaultOptionalFeatures).
 */
public interface IndexesFragment {
}
