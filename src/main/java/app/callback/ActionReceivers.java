package app.callback;

import android.content.IntentFilter;

import app.receiver.ReceiverRegistry;
import app.util.AppContext;

/** Registering and unregistering an ActionReceiver on the global context, for the tab hosts. */
public final class ActionReceivers {

    private ActionReceivers() {
    }

    /** Registers a new receiver of type for target on the global context, listening for action. */
    public static ActionReceiver register(Object target, int type, String action) {
        ActionReceiver receiver = new ActionReceiver(target, type);
        ReceiverRegistry.register(AppContext.getGlobalContext(), receiver, new IntentFilter(action));
        return receiver;
    }

    /** Unregisters receiver from the global context; null or already gone is fine. */
    public static void unregister(ActionReceiver receiver) {
        if (receiver == null) {
            return;
        }
        try {
            AppContext.getGlobalContext().unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            // already gone
        }
    }
}
