package hk.com.lanberel.ui.fragment;

/**
 * The Login page of the before-login host: the login form (LeftDrawerFragment) whose successful
 * login opens the activity named by class name (the drawer or the tab-bar trading host) instead of
 * the disclaimer page. The class is named by string, so the host picks it from a setting without
 * loading it. The live cycle is on, so the form takes the login replies while it is shown.
 */
public class ActivityLauncherFragment extends LeftDrawerFragment {

    public ActivityLauncherFragment() {
        setFragmentLiveCycle(true);
    }

    public ActivityLauncherFragment(String className) {
        this();
        targetClassName = className;
    }
}
