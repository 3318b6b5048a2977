/*
 * A tap on show token records the token's key in AppInfo so a redrawn row stays revealed with its
 * seconds left. It then switches the row's views to the code and the countdown, starts a
 * CountdownTimer that runs the rest of the reveal, and marks the host list active.
 */
package auth.otp;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import info.AppInfo;

/**
 * "Show token": reveals the row's code in the second layout for CountdownTimer.REVEAL_SECONDS
 * seconds, with a countdown and progress bar; the list's redraw at each time step shows the new code.
 */
public final class FixedListClickListener implements View.OnClickListener {

    public final AccountListAdapter adapter;
    public final TextView pinValue;
    public final TextView showButton;
    public final TextView countdownView;
    public final ProgressBar progressBar;
    /**
     * The row's "&&"-split account name; parts[3] is the key of every shared map the reveal
     * touches.
     */
    public final String[] parts;
    public final AccountItem item;

    public FixedListClickListener(AccountListAdapter adapter, TextView pinValue, TextView showButton,
            TextView countdownView, ProgressBar progressBar, String[] parts, AccountItem item) {
        this.adapter = adapter;
        this.pinValue = pinValue;
        this.showButton = showButton;
        this.countdownView = countdownView;
        this.progressBar = progressBar;
        this.parts = parts;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        // The check keeps a second tap from adding the key twice.
        if (!AppInfo.shownTokens.contains(parts[3])) {
            AppInfo.shownTokens.add(parts[3]);
        }
        AppInfo.tokenCountdowns.put(parts[3], String.valueOf(CountdownTimer.REVEAL_SECONDS));
        pinValue.setText(item.pin);
        pinValue.setVisibility(View.VISIBLE);
        showButton.setVisibility(View.INVISIBLE);
        countdownView.setText(String.valueOf(CountdownTimer.REVEAL_SECONDS));
        countdownView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        // The new timer cancels any earlier one for the same key and tags countdownView, so a
        // second tap restarts the full count.
        new CountdownTimer(CountdownTimer.REVEAL_SECONDS * 1000L, parts, countdownView, progressBar).start();
        // Only a TimerHostFragment owner is marked; setActive also redraws the list.
        if (adapter.owner instanceof TimerHostFragment) {
            ((TimerHostFragment) adapter.owner).setActive(true);
        }
    }
}
