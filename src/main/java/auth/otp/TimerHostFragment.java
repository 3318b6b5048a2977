/*
 * Keeps the broker token list and its timer in step. onCreate builds the account store, clock,
 * generator, step counter and callbacks that onStart relies on. onCreateView publishes the list
 * and adapter in static fields that other listeners redraw through. Each start registers both
 * receivers, reloads accounts with fresh codes and starts a main-looper ticker, and each stop
 * removes them again. The ticker recomputes the step and the time left from the corrected clock on
 * every run, so late runs cause no drift.
 */
package auth.otp;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;

import app.callback.ActionReceiver;
import hk.com.lanberel.LanberelAuthenticator.CountdownIndicator;
import hk.com.lanberel.LanberelAuthenticator.LanberelQRScannerView;
import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.ui.fragment.OrderItemClickListener;
import info.AppInfo;
import otp.AccountDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The broker token list: every stored token registered through the QR scanner, with its current
 * code, a countdown of the time step, "show token" and (in edit mode) delete and drag handles.
 * A main-looper ticker drives FragmentCallbacks: a tick every 100 ms, a reset when the step
 * changes. A confirmation request broadcast (ACTION_CONFIRM) reaches the host as dialog 12.
 */
public class TimerHostFragment extends Fragment {

    /** Broadcast carrying a broker's confirmation request (extras: see LanberelFragmentMainActivity). */
    public static final String ACTION_CONFIRM = "otpConfirmRequest";
    /**
     * Placeholder shown before a code is made, for counter tokens until a next code is asked for,
     * and when generation fails.
     */
    public static final String EMPTY_PIN = "_ _ _ _ _ _";

    /**
     * Static so CountdownTimer and OtpNextClickListener can redraw the list; each onCreateView
     * replaces it, and it stays null before the first.
     */
    public static AccountListAdapter adapter;
    public static View announceView;
    public static DragSortListView dragListView;
    public static boolean editMode;
    public static boolean editToggled;
    public static HashMap<String, String> pinCache = new HashMap<>();

    public double countdownPhase;
    public boolean showCachedPins;
    public boolean countdownRunning;
    public boolean active;
    public Intent dialogIntent;
    public TotpCounter totpCounter;
    public TotpClock totpClock;
    public AccountDatabase database;
    public OtpGenerator generator;
    public final ArrayList<AccountItem> accounts = new ArrayList<>();

    /**
     * Main-looper handler, so the ticker and the callbacks it drives run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private FragmentCallbacks callbacks;
    /**
     * Step number of the last reset; startTimer seeds it with the current step.
     */
    private long lastStep = -1;
    private ActionReceiver editReceiver;
    private BroadcastReceiver confirmReceiver;

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            // A run already queued when stopTimer cleared the flag ends here without posting
            // again.
            if (!countdownRunning) {
                return;
            }
            long stepMillis = totpCounter.getTimeStep() * 1000L;
            long now = totpClock.currentTimeMillis();
            // Example with a 30 s step: now 1,000,012,345 ms gives step 33,333, 22,345 ms into it,
            // so 7,655 ms are left.
            long step = now / stepMillis;
            if (step != lastStep) {
                lastStep = step;
                callbacks.onTimerReset();
            }
            callbacks.onTimerTick(stepMillis - now % stepMillis);
            // About ten runs a second; each run re-reads the clock, so delays do not accumulate.
            handler.postDelayed(this, 100L);
        }
    };

    /**
     * The user's answer to a broker's confirmation dialog, reported to the registration server.
     */
    public static void handleDialogResult(String accountId, String resultCode, String regId, String userId,
            String brokerId, String message) {
        LanberelQRScannerView.reportDialogResult(accountId, resultCode, regId, userId, brokerId, message);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AppInfo.appContext == null) {
            AppInfo.appContext = getActivity().getApplicationContext();
        }
        database = new AccountDatabase(getActivity());
        totpClock = new TotpClock(getActivity());
        generator = new OtpGenerator(database, totpClock);
        // A tokenPeriod of zero or less falls back to 30 s, which also keeps TotpCounter from
        // throwing on a step below 1.
        int period = AppInfo.tokenPeriod > 0 ? AppInfo.tokenPeriod : 30;
        totpCounter = new TotpCounter(period);
        // Created last; startTimer and the ticker call into it, so it must exist before onStart.
        callbacks = new FragmentCallbacks(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DragSortListView list = new DragSortListView(getActivity(), null);
        DragSortController controller = new DragSortController(list, R.id.dragHandleButton,
                DragSortController.ON_DOWN, 0);
        list.setFloatViewManager(controller);
        list.setOnTouchListener(controller);
        list.setDropListener(new DragSortListView.DropListener() {
            @Override
            public void drop(int from, int to) {
                moveAccount(from, to);
            }
        });
        list.setOnItemClickListener(new OrderItemClickListener(1));
        dragListView = list;
        announceView = list;
        adapter = new AccountListAdapter(this, getActivity(), accounts);
        list.setAdapter(adapter);
        return list;
    }

    @Override
    public void onStart() {
        super.onStart();
        editReceiver = new ActionReceiver(this, 8);
        // Registered in onStart and unregistered in onStop, so edit broadcasts reach the list only
        // while it is started.
        getActivity().registerReceiver(editReceiver, new IntentFilter("mainEditBtnClick"));
        confirmReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                callbacks.onIntentReceived(intent);
            }
        };
        // From Android 13 a receiver can be registered as not exported, so only broadcasts from
        // this app reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(confirmReceiver, new IntentFilter(ACTION_CONFIRM),
                    Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(confirmReceiver, new IntentFilter(ACTION_CONFIRM));
        }
        // Codes are recomputed before the ticker starts, so the first onTotpReady sees current
        // pins.
        reloadAccounts(true);
        startTimer();
    }

    @Override
    public void onStop() {
        stopTimer();
        getActivity().unregisterReceiver(editReceiver);
        getActivity().unregisterReceiver(confirmReceiver);
        super.onStop();
    }

    public void startTimer() {
        // A second start would post a second ticker and double the tick rate.
        if (countdownRunning) {
            return;
        }
        countdownRunning = true;
        // Seeding with the current step keeps the first run from firing onTimerReset at once.
        lastStep = totpClock.currentTimeMillis() / (totpCounter.getTimeStep() * 1000L);
        callbacks.onTotpReady();
        handler.post(ticker);
    }

    public void stopTimer() {
        handler.removeCallbacks(ticker);
        if (countdownRunning) {
            callbacks.onTimerStopped();
        }
        countdownRunning = false;
    }

    /** Broker tokens only: names with at least five "&&" parts. */
    public void reloadAccounts(boolean refresh) {
        accounts.clear();
        for (String name : database.getNames()) {
            // String.split drops trailing empty parts: a&&b&&c&&d&&e gives 5 and is kept, while
            // a&&b&&c&&d&& gives 4 and is skipped.
            if (name.split("&&").length >= 5) {
                AccountItem item = new AccountItem(name);
                item.type = database.getType(name);
                item.showNextOtp = item.type == OtpType.HOTP;
                item.pin = EMPTY_PIN;
                accounts.add(item);
            }
        }
        if (refresh) {
            refreshPins(true);
        } else if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Recomputes the time-based codes. With all set (a fresh start) counter-based codes are reset
     * to the placeholder, since each of them uses up a counter value.
     */
    public void refreshPins(boolean all) {
        for (AccountItem item : accounts) {
            if (item.type == OtpType.HOTP) {
                // A fresh start also re-enables the next-code button that OtpNextClickListener
                // disabled.
                if (all) {
                    item.pin = EMPTY_PIN;
                    item.nextOtpEnabled = true;
                }
                continue;
            }
            try {
                item.pin = generator.generateCode(item.accountInfo);
            } catch (OtpException e) {
                // A failed token shows the placeholder instead of stopping the loop, so the other
                // rows still update.
                item.pin = EMPTY_PIN;
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /** Phase 1 is a full step left, 0 none; the row indicators show it. */
    public void setCountdownPhase(double phase) {
        countdownPhase = phase;
        if (dragListView == null) {
            return;
        }
        // Only the rows currently laid out are updated; views of other kinds under countdown_icon
        // are skipped.
        for (int i = 0; i < dragListView.getChildCount(); i++) {
            View indicator = dragListView.getChildAt(i).findViewById(R.id.countdown_icon);
            if (indicator instanceof CountdownIndicator) {
                ((CountdownIndicator) indicator).setPhase(phase);
            }
        }
    }

    /** True while a token is revealed; the list is redrawn either way. */
    public void setActive(boolean active) {
        this.active = active;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void setEditMode(boolean edit) {
        // Edit mode turns on only when editToggled is also set; false always turns it off.
        editMode = edit && editToggled;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    void moveAccount(int from, int to) {
        if (from == to) {
            return;
        }
        AccountItem item = accounts.remove(from);
        // Example: [A, B, C] moving 0 to 2 removes A, leaving [B, C], then inserts it at 2, giving
        // [B, C, A].
        accounts.add(to, item);
        List<String> order = new ArrayList<>();
        for (AccountItem a : accounts) {
            order.add(a.accountInfo);
        }
        // Every account's index is stored, not only the moved one's, since all rows between from
        // and to shift.
        for (int i = 0; i < order.size(); i++) {
            database.setPosition(order.get(i), i);
        }
        adapter.notifyDataSetChanged();
    }
}
