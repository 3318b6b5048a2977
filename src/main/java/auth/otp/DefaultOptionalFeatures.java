/*
 * Empty implementation of IndexesFragment that adds no members.
 */
package auth.otp;

public final class DefaultOptionalFeatures implements IndexesFragment {
}
