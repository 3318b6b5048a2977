package hk.com.lanberel.ui.fragment;

/**
 * Carries the registration view whose page is restarted by TaskRunner kind 14.
 */
public final class RegistrationCallback {
    public final Object registrationView;

    public RegistrationCallback(Object registrationView) {
        this.registrationView = registrationView;
    }
}
