package androidx.emoji2.text;

import android.widget.Toast;

import app.util.AppContext;

/** Posted to the main thread to show a short message as a toast. */
public final class i_2 implements Runnable {

    public final String a;

    public i_2(String message) {
        this.a = message;
    }

    @Override
    public final void run() {
        Toast.makeText(AppContext.getGlobalContext(), this.a, Toast.LENGTH_SHORT).show();
    }
}
