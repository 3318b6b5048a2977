package app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Registers the app's broadcast receivers for its own in-app broadcasts. A receiver registered
 * again (screens register on every resume) first loses its earlier registration, so it never
 * gets a broadcast twice; unregister removes it from whichever context it was registered on.
 */
public final class ReceiverRegistry {

    /** Receiver to the context it is registered on; weak, so finished screens are not kept. */
    private static final Map<BroadcastReceiver, WeakReference<Context>> registered =
            new WeakHashMap<BroadcastReceiver, WeakReference<Context>>();

    private ReceiverRegistry() {
    }

    public static synchronized void register(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        if (context == null || receiver == null || filter == null) {
            return;
        }
        unregister(receiver);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
        registered.put(receiver, new WeakReference<Context>(context));
    }

    /** Removes the receiver's registration, if any; safe to call more than once. */
    public static synchronized void unregister(BroadcastReceiver receiver) {
        WeakReference<Context> ref = registered.remove(receiver);
        Context context = ref == null ? null : ref.get();
        if (context != null) {
            try {
                context.unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
                // already unregistered directly by its owner
            }
        }
    }
}
