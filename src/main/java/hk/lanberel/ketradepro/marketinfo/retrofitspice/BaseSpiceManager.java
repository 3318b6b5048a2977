package hk.lanberel.ketradepro.marketinfo.retrofitspice;

import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.SpiceService;

import hk.lanberel.ketradepro.marketinfo.network.MarketInfoService;

/**
 * The spice manager of the market screens. RoboSpice starts and binds its service through the
 * context given to start(); this manager hands it a context that starts and binds a
 * MarketInfoService living in the app's own process (MarketInfoService.inProcess), so the library's own
 * binder connects the manager and the service without an IPC round trip, on a device and under
 * Robolectric alike. The manager keeps that context strongly, since RoboSpice holds it weakly.
 */
public class BaseSpiceManager extends SpiceManager {
    private final Class<? extends SpiceService> serviceClass;
    private Context bindingContext;

    public BaseSpiceManager(Class<? extends SpiceService> serviceClass) {
        super(serviceClass);
        this.serviceClass = serviceClass;
    }

    @Override
    public synchronized void start(Context context) {
        bindingContext = new InProcessContext(context.getApplicationContext());
        super.start(bindingContext);
    }

    /** Starts and binds the spice service in-process; everything else goes to the real context. */
    final class InProcessContext extends ContextWrapper {
        InProcessContext(Context base) {
            super(base);
        }

        @Override
        public Context getApplicationContext() {
            return this;
        }

        private boolean isSpiceService(Intent intent) {
            return intent != null && intent.getComponent() != null
                    && intent.getComponent().getClassName().equals(serviceClass.getName());
        }

        @Override
        public ComponentName startService(Intent intent) {
            if (isSpiceService(intent)) {
                MarketInfoService.inProcess(getBaseContext(), serviceClass.asSubclass(MarketInfoService.class), intent);
                return intent.getComponent();
            }
            return super.startService(intent);
        }

        @Override
        public boolean bindService(Intent intent, ServiceConnection connection, int flags) {
            if (isSpiceService(intent)) {
                SpiceService service = MarketInfoService.inProcess(getBaseContext(), serviceClass.asSubclass(MarketInfoService.class), intent);
                connection.onServiceConnected(intent.getComponent(), service.onBind(intent));
                return true;
            }
            return super.bindService(intent, connection, flags);
        }

        @Override
        public void unbindService(ServiceConnection connection) {
            // The in-process service stays for the life of the process; the manager drops its
            // reference itself after this call.
        }
    }
}
