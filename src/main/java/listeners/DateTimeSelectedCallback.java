package listeners;

import android.app.Fragment;

/** Where a date/time picker's choice goes: the DateSelectFragment that opened it. */
public final class DateTimeSelectedCallback {
    public final Fragment fragment;

    public DateTimeSelectedCallback(Fragment fragment) {
        this.fragment = fragment;
    }
}
