package app.util;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import hk.com.lanberel.ExtendedApplication;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Process-wide helpers: the application context, main-thread posting, the app's own broadcast
 * intents, and small input helpers.
 */
public final class AppContext {

    private static Context globalContext;
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private AppContext() {
    }

    /** The application context; before setGlobalContext, the one the Application attached. */
    public static Context getGlobalContext() {
        return globalContext != null ? globalContext : ExtendedApplication.appContext;
    }

    public static void setGlobalContext(Context context) {
        globalContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** Runs r on the main thread after delayMillis (0 posts it to the end of the queue). */
    public static void postDelayed(Runnable r, long delayMillis) {
        mainHandler.postDelayed(r, delayMillis);
    }

    /**
     * An intent for an in-app broadcast: the action plus extras given as key, value pairs
     * (String values as strings, other Serializable values as such). It is limited to this app.
     */
    public static Intent createBroadcastIntent(String action, Object... keyValues) {
        Intent intent = new Intent(action);
        Context context = getGlobalContext();
        if (context != null) {
            intent.setPackage(context.getPackageName());
        }
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            String key = String.valueOf(keyValues[i]);
            Object value = keyValues[i + 1];
            if (value == null || value instanceof String) {
                intent.putExtra(key, (String) value);
            } else if (value instanceof Serializable) {
                intent.putExtra(key, (Serializable) value);
            } else {
                intent.putExtra(key, String.valueOf(value));
            }
        }
        return intent;
    }

    /** The current local time as "yyyy-MM-dd HH:mm:ss". */
    public static String getDefaultYYYYMMDDHHMMSSTimeString() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    /** Lets the field take only ASCII digits and letters. */
    public static void setEditTextFilterDigitAndLetter(EditText editText) {
        editText.setFilters(new InputFilter[] { new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                StringBuilder kept = null;
                for (int i = start; i < end; i++) {
                    char c = source.charAt(i);
                    boolean ok = (c >= '0' && c <= '9') || (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
                    if (!ok && kept == null) {
                        kept = new StringBuilder(source.subSequence(start, i));
                    } else if (ok && kept != null) {
                        kept.append(c);
                    }
                }
                return kept == null ? null : kept.toString();
            }
        } });
    }

    /** Hides the soft keyboard shown for the view's window. */
    public static void hideKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
