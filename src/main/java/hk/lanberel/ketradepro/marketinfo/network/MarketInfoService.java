package hk.lanberel.ketradepro.marketinfo.network;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;

import com.octo.android.robospice.SpiceService;
import com.octo.android.robospice.persistence.CacheManager;

/**
 * The RoboSpice service that runs the market-info requests (MarketInfoRequest subclasses) on
 * its worker threads. Requests are executed without cache keys, so the cache manager holds no
 * persister. It needs a manifest entry:
 * {@code <service android:name="hk.lanberel.ketradepro.marketinfo.network.MarketInfoService" android:exported="false"/>}
 * and the INTERNET and ACCESS_NETWORK_STATE permissions.
 *
 * BaseSpiceManager binds to one instance of it created inside the app's own process (see
 * inProcess), through the library's own SpiceServiceBinder.
 */
public class MarketInfoService extends SpiceService {
    private static MarketInfoService inProcessInstance;

    @Override
    public CacheManager createCacheManager(Application application) {
        return new CacheManager();
    }

    /** No foreground notification: the service lives as long as the app's process. */
    @Override
    public Notification createDefaultNotification() {
        return null;
    }

    @Override
    public int getThreadCount() {
        return 3;
    }

    /**
     * The service instance of this process, created on first use on the application context
     * (attached as its base context) and kept as long as that application lives.
     */
    public static synchronized MarketInfoService inProcess(Context context, Class<? extends MarketInfoService> serviceClass, Intent intent) {
        Context application = context.getApplicationContext();
        if (inProcessInstance != null && inProcessInstance.getBaseContext() != application) {
            // A new application (a new test run in the same VM): the old service goes with the old one.
            inProcessInstance.onDestroy();
            inProcessInstance = null;
        }
        if (inProcessInstance == null) {
            MarketInfoService service;
            try {
                service = serviceClass.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot create " + serviceClass.getName(), e);
            }
            service.attachBaseContext(application);
            service.onCreate();
            service.onStartCommand(intent, 0, 1);
            inProcessInstance = service;
        }
        return inProcessInstance;
    }
}
