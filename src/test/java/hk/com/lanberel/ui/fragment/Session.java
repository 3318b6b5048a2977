package hk.com.lanberel.ui.fragment;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import androidx.appcompat.app.ScreenReceiver;

import api.AuthManager;
import app.callback.ActionReceiver;
import hk.com.lanberel.Start;
import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.ui.activity.CNTradeDetailActivity;
import hk.com.lanberel.ui.activity.DisclaimerActivity;
import hk.com.lanberel.ui.activity.HKIDRAgreementActivity;
import hk.com.lanberel.ui.activity.IGBSCAfterLoginMainActivity;
import hk.com.lanberel.ui.activity.IGBSCBeforeLoginMainActivity;
import hk.com.lanberel.xml.model.order_response_order;

/** Shared steps of the login and trading tests: the login form filled in and sent. */
public final class Session {

    /** Starts the stand-ins, opens the Login page, types the user and password, presses Login. */
    static IGBSCBeforeLoginMainActivity login(String user, String password) throws Exception {
        Start.standIns();
        return loginAgain(user, password);
    }

    /** Opens the launcher and logs in on the stand-ins already running. */
    public static IGBSCBeforeLoginMainActivity loginAgain(String user, String password) throws Exception {
        AuthManager.instance.clearSession();
        IGBSCBeforeLoginMainActivity main = (IGBSCBeforeLoginMainActivity) Start.launch();
        main.selectPage(1);
        ShadowLooper.idleMainLooper();
        View form = main.currentFragment.getView();
        ((EditText) form.findViewById(R.id.usernameEditText)).setText(user);
        ((EditText) form.findViewById(R.id.passwordEditText)).setText(password);
        form.findViewById(R.id.loginButton).performClick();
        return main;
    }

    /** Logs the demo user in and opens the after-login screen that the login starts. */
    static IGBSCAfterLoginMainActivity afterLogin() throws Exception {
        Intent next = agree(next(login("demo", "demo1234")));
        IGBSCAfterLoginMainActivity after = Robolectric.buildActivity(IGBSCAfterLoginMainActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        return after;
    }

    /** The screen that from starts next, waited for. */
    static Intent next(Activity from) throws Exception {
        if (!await(() -> shadowOf(from).peekNextStartedActivity() != null)) {
            throw new AssertionError(from.getClass().getSimpleName() + " did not open the next screen");
        }
        return shadowOf(from).getNextStartedActivity();
    }

    /** Agrees to the disclaimer and the HKIDR consent where they open; the screen after them. */
    @SuppressWarnings("unchecked")
    public static Intent agree(Intent next) throws Exception {
        while (DisclaimerActivity.class.getName().equals(next.getComponent().getClassName())
                || HKIDRAgreementActivity.class.getName().equals(next.getComponent().getClassName())) {
            Activity page = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next).setup().get();
            page.findViewById(R.id.agreeButton).performClick();
            next = next(page);
        }
        return next;
    }

    /** The trade screen that openTrade opened, to cover and uncover it. */
    static ActivityController<CNTradeDetailActivity> tradeScreen;

    /** Opens the trade screen from the first row (00700) of the after-login portfolio page. */
    static Activity openTrade(IGBSCAfterLoginMainActivity main) throws Exception {
        main.selectPage(4);
        ListView list = (ListView) main.findViewById(R.id.accountPortfolioListView);
        if (!await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0)) {
            throw new AssertionError("portfolio did not load");
        }
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(main).getNextStartedActivity();
        tradeScreen = Robolectric.buildActivity(CNTradeDetailActivity.class, next).setup();
        Activity trade = tradeScreen.get();
        if (!await(() -> ticketSettled("00700"))) {
            throw new AssertionError("trade ticket did not settle on 00700");
        }
        return trade;
    }

    /** The ticket has settled: its positions have come and the first quote of the code has filled it. */
    public static boolean ticketSettled(String code) {
        OrderInputFragment ticket = OrderInputFragment.getSharedInstance();
        return ticket != null && ticket.portfolioResponse != null && !ticket.needsPriceFill
                && ticket.stockCodeEdit.getText().toString().startsWith(code);
    }

    /** Types a buy of QTY 00700 at PRICE on the trade screen, confirms it and lets it go out. */
    static void placeOrder(Activity trade, String price, String qty) throws Exception {
        if (!((EditText) trade.findViewById(R.id.inputEditText1)).getText().toString().startsWith("00700")) {
            throw new AssertionError("trade screen is not on 00700");
        }
        ((EditText) trade.findViewById(R.id.inputEditText2)).setText(price);
        ((EditText) trade.findViewById(R.id.inputEditText3)).setText(qty);
        trade.findViewById(R.id.confirmButton).performClick();
        ShadowLooper.idleMainLooper();
        confirm();
    }

    /** Presses the positive button of the dialog on show; the dialog pressed. */
    static Dialog press() {
        Dialog asked = ShadowDialog.getLatestDialog();
        ((AlertDialog) asked).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return asked;
    }

    /** Presses the positive button of the dialog on show and waits for the answer that it brings, shown in a dialog. */
    static void confirm() throws Exception {
        Dialog asked = press();
        if (!await(() -> ShadowDialog.getLatestDialog() != asked && ShadowDialog.getLatestDialog().isShowing()
                && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog))) {
            throw new AssertionError("no answer came to the confirmed dialog");
        }
    }

    /** The order listed on the page's order list as "CODE BS QTY PRICE", or null. */
    static order_response_order find(Activity page, String key) {
        ListView list = (ListView) page.findViewById(R.id.orderHistoryListView);
        for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            order_response_order o = (order_response_order) list.getAdapter().getItem(i);
            if (key.equals(o.product_code + " " + o.bs_flag + " " + o.qty + " " + o.price)) {
                return o;
            }
        }
        return null;
    }

    /**
     * Runs send, then waits (as await) until a reply of exactly the type has been handed out. AuthManager hands each
     * reply to its second callback after the screen that it is for, so the screens have had it by then. The wait takes
     * that slot (and clears it after), so it is for steps whose screens leave the second callback free.
     */
    static boolean awaitReply(Class<?> type, Runnable send) throws InterruptedException {
        boolean[] handed = {false};
        AuthManager.instance.setSecondCallback((request, reply, code) -> handed[0] |= reply != null && reply.getClass() == type);
        try {
            send.run();
            return await(() -> handed[0]);
        } finally {
            AuthManager.instance.setSecondCallback(null);
        }
    }

    /** What each of the app's screen receivers (ScreenReceiver, ActionReceiver) registered for action acts on. */
    public static List<Object> receiverTargets(String action) {
        List<Object> targets = new ArrayList<>();
        for (BroadcastReceiver r : shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(action))) {
            if (r instanceof ScreenReceiver) {
                targets.add(((ScreenReceiver) r).target);
            } else if (r instanceof ActionReceiver) {
                targets.add(((ActionReceiver) r).target);
            }
        }
        return targets;
    }

    /** Idles the main looper, 50 ms of its clock at a time, with short real sleeps until done says so or 10 s have passed. */
    public static boolean await(BooleanSupplier done) throws InterruptedException {
        return await(done, 10_000);
    }

    public static boolean await(BooleanSupplier done, long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            if (done.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper();
        return done.getAsBoolean();
    }
}
