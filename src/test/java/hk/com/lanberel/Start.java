package hk.com.lanberel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import androidx.drawerlayout.widget.DrawerLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLooper;

import api.AuthManager;
import app.callback.QuoteFragment;
import config.AppConfig;
import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.ui.activity.AfterLoginMainActivity;
import hk.com.lanberel.ui.activity.BeforeLoginMainActivity;
import hk.com.lanberel.ui.activity.CNTradeActivity;
import hk.com.lanberel.ui.activity.CNTradeHomeActivity;
import hk.com.lanberel.ui.activity.IGBSCSplashActivity;
import hk.com.lanberel.ui.fragment.LeftDrawerFragment;
import hk.com.lanberel.ui.fragment.OrderHistoryFragment;
import hk.com.lanberel.ui.fragment.PortfolioFragment;
import hk.com.lanberel.ui.fragment.Session;
import hk.com.lanberel.ui.fragment.TradeHubFragment;
import hk.com.lanberel.xml.model.portfolio_response_product;
import kycserver.KycServer;
import marketdata.MarketDataServer;
import tradeserver.TradingServer;

/**
 * The program's start under Robolectric, the host here: the trading-server and market-data
 * stand-ins on 127.0.0.1, the app pointed at them, then the launcher as a user opens it. Each
 * screen it reaches goes to target/screens as a PNG, and its visible text is printed.
 * Run with: mvn -B test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class Start {

    /** The trading-server stand-in that standIns started last (a test moves its prices). */
    public static TradingServer tradeServer;

    /**
     * Starts the stand-ins on 127.0.0.1 on three ports in a row (trading server, market data and
     * web pages, account-opening and token services) and sets the app's one server setting to
     * them. The start's own application is created after this (lazily), so it reads the setting
     * itself; an application that a test has already made is pointed at it the same way.
     */
    public static void standIns() throws Exception {
        for (int port = 20000 + new Random().nextInt(20000); ; port += 3) {
            TradingServer trade = new TradingServer(port);
            MarketDataServer market = new MarketDataServer(port + 1);
            try {
                trade.start();
                market.start();
                new KycServer(port + 2).start();
            } catch (IOException taken) {
                trade.stop();
                market.stop();
                continue;
            }
            tradeServer = trade;
            System.setProperty(ExtendedApplication.SERVER_SETTING, "127.0.0.1:" + port);
            ExtendedApplication.useServer(System.getProperty(ExtendedApplication.SERVER_SETTING));
            return;
        }
    }

    /** Opens the launcher and follows the splash to the next screen, which it returns. */
    public static Activity launch() {
        Activity splash = Robolectric.buildActivity(IGBSCSplashActivity.class).setup().get();
        show(splash, "splash");
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity main = (Activity) Robolectric.buildActivity(className(next), next).setup().get();
        ShadowLooper.idleMainLooper();
        return main;
    }

    /** Each start begins as a fresh launch does: no session left by an earlier one. */
    @Before
    public void freshLaunch() {
        AuthManager.instance.clearSession();
    }

    @Test
    public void start() throws Exception {
        standIns();
        Activity main = launch();
        show(main, "home");
        ListView drawer = ((BeforeLoginMainActivity) main).drawerListView;
        ((BeforeLoginMainActivity) main).drawerLayout.openDrawer(drawer);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        show(main, "drawer");
        for (int i = 1; i < drawer.getAdapter().getCount(); i++) {
            drawer.performItemClick(drawer.getAdapter().getView(i, null, drawer), i, i);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            // the drawer slides shut as frames are drawn (the host draws them here); the page's picture waits for it
            if (!Session.await(() -> {
                draw(main);
                return !((BeforeLoginMainActivity) main).drawerLayout.isDrawerVisible(drawer);
            })) {
                throw new AssertionError("the drawer did not close after item " + i);
            }
            Activity top = ExtendedApplication.topActivity != null ? ExtendedApplication.topActivity : main;
            Intent started = shadowOf(main).getNextStartedActivity();
            if (started != null) {
                top = (Activity) Robolectric.buildActivity(className(started), started).setup().get();
                ShadowLooper.idleMainLooper();
            }
            show(top, "page" + i);
        }
    }

    /**
     * The second after-login host: logs demo in through the Login page with AfterLoginMainActivity
     * as the login's target, then shows each of its pages. Run with: mvn -B test -Dtest=Start#afterLoginMain
     */
    @Test
    public void afterLoginMain() throws Exception {
        AfterLoginMainActivity host = loginTo(AfterLoginMainActivity.class, "demo", "demo1234");
        ListView summary = (ListView) host.findViewById(R.id.accountSummaryListView);
        if (!Session.await(() -> summary.getAdapter() != null && !summary.getAdapter().isEmpty())) {
            throw new AssertionError("afterlogin4: the page's reply did not come");
        }
        show(host, "afterlogin4");
        for (int page : new int[] {1, 2, 3, 5, 6, 0}) {
            host.loadPage(page);
            ShadowLooper.idleMainLooper();
            Intent started = shadowOf(host).getNextStartedActivity();
            Activity top = started == null ? host
                    : (Activity) Robolectric.buildActivity(className(started), started).setup().get();
            ShadowLooper.idleMainLooper();
            if (page == 0) {
                ((TextView) top.findViewById(R.id.quoteCodeEdit)).setText("00700");
                top.findViewById(R.id.quoteGoButton).performClick();
            }
            if (!Session.await(() -> replied(host, top, page))) {
                throw new AssertionError("afterlogin" + page + ": the page's reply did not come");
            }
            show(top, "afterlogin" + page);
        }
    }

    /**
     * Whether the replies that the after-login PAGE asks for have reached it: its order list, its
     * portfolio and its positions' prices, its quote of the typed code. The watchlist (kept on the
     * device) and the settings ask for none.
     */
    static boolean replied(AfterLoginMainActivity host, Activity top, int page) {
        Object shown = page == 0 ? top.getFragmentManager().findFragmentById(R.id.fragmentCNtradeHome)
                : host.fragmentCache.get(page);
        if (shown instanceof OrderHistoryFragment) {
            return ((OrderHistoryFragment) shown).orders != null;
        }
        if (shown instanceof PortfolioFragment) {
            // the portfolio's own reply fills the summary (the limits' reply comes apart)
            PortfolioFragment portfolio = (PortfolioFragment) shown;
            return ((TextView) portfolio.getView().findViewById(R.id.totalEquityTextView)).length() > 0
                    && portfolio.adapter.portfolioData.stream().allMatch(row -> ((portfolio_response_product) row).price != null);
        }
        if (shown instanceof QuoteFragment) {
            return ((QuoteFragment) shown).fields.get(1) != null;
        }
        return true;
    }

    /**
     * The two CN trade hosts that nothing in the program starts: CNTradeActivity (the CN watchlist
     * tabs) as the login's target, then CNTradeHomeActivity with the page that its "ClassName" extra
     * names, the trade hub. Run with: mvn -B test -Dtest=Start#cnTradeScreens
     */
    @Test
    public void cnTradeScreens() throws Exception {
        CNTradeActivity watchlists = loginTo(CNTradeActivity.class, "demo", "demo1234");
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        show(watchlists, "cntrade");
        Intent intent = new Intent(watchlists, CNTradeHomeActivity.class).putExtra("ClassName", TradeHubFragment.class.getName());
        Activity home = Robolectric.buildActivity(CNTradeHomeActivity.class, intent).setup().get();
        TradeHubFragment hub = (TradeHubFragment) home.getFragmentManager().findFragmentById(R.id.fragmentCNtradeHome);
        if (!Session.await(() -> hub.portfolio != null)) {
            throw new AssertionError("cntradehome: the hub's portfolio reply did not come");
        }
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        show(home, "cntradehome");
    }

    /** Starts the stand-ins, logs in through the Login page with TARGET as its target and opens it. */
    public static <T extends Activity> T loginTo(Class<T> target, String user, String password) throws Exception {
        standIns();
        BeforeLoginMainActivity main = (BeforeLoginMainActivity) launch();
        main.selectPage(1);
        ShadowLooper.idleMainLooper();
        ((LeftDrawerFragment) main.currentFragment).targetClassName = target.getName();
        View form = main.currentFragment.getView();
        ((TextView) form.findViewById(R.id.usernameEditText)).setText(user);
        ((TextView) form.findViewById(R.id.passwordEditText)).setText(password);
        form.findViewById(R.id.loginButton).performClick();
        Session.await(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent next = Session.agree(shadowOf(main).getNextStartedActivity());
        if (!target.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("the login opened " + next.getComponent().getClassName());
        }
        T host = Robolectric.buildActivity(target, next).setup().get();
        ShadowLooper.idleMainLooper();
        return host;
    }

    @SuppressWarnings("unchecked")
    static Class<? extends Activity> className(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Writes the screen to target/screens/NAME.png and prints its visible text. */
    public static void show(Activity activity, String name) {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = draw(activity);
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        StringBuilder text = new StringBuilder();
        collectText(root, text);
        System.out.println("== " + name + " (" + activity.getClass().getSimpleName() + "):" + text);
    }

    /** Draws one 480x800 frame of the screen. */
    static Bitmap draw(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        return bitmap;
    }

    static void collectText(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup && !(view instanceof ListView && view.getParent() instanceof DrawerLayout
                && !((DrawerLayout) view.getParent()).isDrawerVisible(view))) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectText(group.getChildAt(i), text);
            }
        }
    }
}
