package androidx.emoji2.text;

import android.widget.Toast;

import app.util.AppContext;

/** Posted to the main thread to show a short message as a toast. */
public final class ToastRunnable implements Runnable {

    public final String message;

    public ToastRunnable(String message) {
        this.message = message;
    }

    @Override
    public final void run() {
        Toast.makeText(AppContext.getGlobalContext(), this.message, Toast.LENGTH_SHORT).show();
    }
}
