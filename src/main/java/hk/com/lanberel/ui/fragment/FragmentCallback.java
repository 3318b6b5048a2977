package hk.com.lanberel.ui.fragment;

/**
 * The host of a bar fragment: the bar reports its events (event id, code, data) to it.
 */
public interface FragmentCallback {

    boolean handleEvent(int eventId, int eventCode, Object data);
}
