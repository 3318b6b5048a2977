/*
 * Gathers unrelated helpers behind one untyped target field, with kind choosing what the int
 * constructor creates and how the OkHttp callbacks respond. Each method casts target to the one
 * type it needs, so a caller must pair every method with a matching target or get a
 * ClassCastException. Those types are a header List, a CountDownLatch released by the task
 * listeners, a LinkedHashSet of routes, an ACRA ReportLocator, a ZXing BitMatrix, a Mac, a View or
 * the registration view. The BitMatrix methods nest: calculateModuleSize calls
 * measureCrossDistance twice, and each of those calls measureLine twice. onResponse parses JSON on
 * the calling thread and posts list updates to the main looper, where the owning fragment's
 * current loadTask decides whether the reply is still applied.
 */
package app.receiver;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import hk.lanberel.ketradepro.marketinfo.models.CoInfoRelatedItem;
import hk.lanberel.ketradepro.marketinfo.models.News;
import hk.com.lanberel.LanberelAuthenticator.LanberelRegistrationView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

import javax.crypto.Mac;

import org.acra.ACRA;
import org.acra.file.ReportLocator;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.callback.BaseNewsListFragment;
import app.callback.RegistrationPresenter;
import app.callback.TaskRunner;
import app.listener.ActivityRunnable;
import app.news.NewsAttachmentTask;
import app.news.NewsLoadTask;
import com.google.zxing.ResultPoint;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.Route;
import org.acra.log.ACRALog;
import org.acra.log.AndroidLogDelegate;
import com.google.zxing.common.BitMatrix;
import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import util.StringUtils;

/**
 * Which listener methods do useful work depends on target: the OkHttp pair branches on kind, while
 * onSuccess, onFailure(Exception) and onCanceled all expect a CountDownLatch.
 */
public class MultiHandler implements Callback, OnSuccessListener, OnFailureListener, OnCanceledListener {
    /**
     * Fixed at construction; it selects the target the int constructor builds and the branch taken
     * in onResponse and onFailure(Call, IOException).
     */
    public final int kind;

    /**
     * Public and untyped, so it can be replaced after construction; every method casts it anew on
     * each call.
     */
    public Object target;

    private final void logCallError(Call call, IOException exception) {
    }

    private final void logCallFailure(Call call, IOException exception) {
    }

    public MultiHandler(int kind) {
        this.kind = kind;
        // Only kinds 11, 20 and 29 get a target here. Any other kind leaves target null
        // until it is assigned directly.
        switch (kind) {
            case 11:
                // Capacity 20 fits ten headers, since addHeader stores each one as two list
                // entries, name then value.
                this.target = new ArrayList(20);
                break;
            case 20:
                // A count of one means the first of onCanceled, onFailure or onSuccess releases all
                // waiters. Later calls leave the count at zero.
                this.target = new CountDownLatch(1);
                break;
            case 29:
                // Keeps insertion order; removeListener drops Route objects from this set under
                // the instance lock.
                this.target = new LinkedHashSet();
                break;
        }
    }

    public MultiHandler(Context context) {
        kind = 7;
        // Only deleteReports uses this target, casting it to ReportLocator.
        target = new ReportLocator(context);
    }

    public MultiHandler(Object target, int kind) {
        // No check ties target to kind, so the caller decides which methods this instance can
        // serve.
        this.kind = kind;
        this.target = target;
    }

    // Averages the black-white-black run lengths measured in both directions between the two points.
    public float calculateModuleSize(ResultPoint first, ResultPoint second) {
        // The first pass runs from first towards second and the second pass from second towards
        // first; each pass already adds a run to its mirrored run.
        float measureCrossDistance = measureCrossDistance((int) first.getX(), (int) first.getY(), (int) second.getX(), (int) second.getY());
        float measureCrossDistance2 = measureCrossDistance((int) second.getX(), (int) second.getY(), (int) first.getX(), (int) first.getY());
        // A NaN from one direction means no complete run was found there, so the other is used
        // alone over 7; otherwise both are summed over 14, their mean over 7. Example: 21 and 23
        // give 44 / 14 ≈ 3.14. If both are NaN the result stays NaN.
        return Float.isNaN(measureCrossDistance) ? measureCrossDistance2 / 7.0f : Float.isNaN(measureCrossDistance2) ? measureCrossDistance / 7.0f : (measureCrossDistance + measureCrossDistance2) / 14.0f;
    }

    public byte[] computeMac(byte[] data) {
        // doFinal completes the MAC over data and resets the Mac to its initialized key, so the
        // same target can compute the next MAC.
        return ((Mac) this.target).doFinal(data);
    }

    // Measures the run from the point towards (dx, dy) and also the mirrored run, clipped to the image.
    public float measureCrossDistance(int x, int y, int dx, int dy) {
        // The first run goes from (x, y) to the point (dx, dy).
        float measureLine = measureLine(x, y, dx, dy);
        // The mirror point lies as far behind (x, y) as (dx, dy) lies ahead: x = 10, dx = 30 gives
        // otherX = -10.
        int otherX = x - (dx - x);
        int otherY = 0;
        BitMatrix bitMatrix = (BitMatrix) this.target;
        float scaleX;
        if (otherX < 0) {
            // Past the left edge, the mirrored segment is shrunk to end at column 0: with x = 10
            // and otherX = -10, scaleX = 10 / 20 = 0.5.
            scaleX = (float) x / (x - otherX);
            otherX = 0;
        } else if (otherX >= bitMatrix.getWidth()) {
            // Past the right edge, the segment is shrunk so it ends at column width - 1.
            scaleX = (float) (bitMatrix.getWidth() - 1 - x) / (otherX - x);
            otherX = bitMatrix.getWidth() - 1;
        } else {
            scaleX = 1.0f;
        }
        float fromY = y;
        // The y offset is shrunk by scaleX as well, keeping the slope: y = 40, dy = 50 and scaleX
        // = 0.5 give 40 - 10 * 0.5 = 35.
        int mirroredY = (int) (fromY - (dy - y) * scaleX);
        float scaleY;
        if (mirroredY < 0) {
            // Above the top, scaleY shortens the segment to reach row 0, and otherY keeps its
            // initial 0.
            scaleY = fromY / (y - mirroredY);
        } else if (mirroredY >= bitMatrix.getHeight()) {
            scaleY = (float) (bitMatrix.getHeight() - 1 - y) / (mirroredY - y);
            otherY = bitMatrix.getHeight() - 1;
        } else {
            otherY = mirroredY;
            scaleY = 1.0f;
        }
        // The x end is scaled by scaleY so the end stays on the line. The start pixel is counted
        // in both runs, hence the minus 1, and a NaN from either run makes the sum NaN.
        return measureLine(x, y, (int) ((otherX - x) * scaleY + x), otherY) + measureLine - 1.0f;
    }

    /**
     * All three task listeners require target to be a CountDownLatch, as kind 20 creates.
     */
    @Override
    public void onCanceled() {
        ((CountDownLatch) this.target).countDown();
    }

    @Override
    public void onFailure(Exception exception) {
        ((CountDownLatch) this.target).countDown();
    }

    // Walks a Bresenham line and returns the length of the black-white-black run along it.
    public float measureLine(int x, int y, int dx, int dy) {
        // When the line is steeper than 45 degrees, x and y are swapped so the loop always
        // advances along the longer axis, one pixel per step.
        boolean steep = Math.abs(dy - y) > Math.abs(dx - x);
        int fromX;
        int toX;
        int fromY;
        int toY;
        if (steep) {
            fromX = y;
            toX = dy;
            fromY = x;
            toY = dx;
        } else {
            fromX = x;
            toX = dx;
            fromY = y;
            toY = dy;
        }
        int deltaX = Math.abs(toX - fromX);
        int spanY = toY - fromY;
        int deltaY = Math.abs(spanY);
        // Starting the error at minus half the major span rounds the minor axis to the nearest
        // pixel.
        int error = -deltaX / 2;
        int xStep = fromX < toX ? 1 : -1;
        int yStep = fromY < toY ? 1 : -1;
        // One past toX, so the endpoint pixel is visited too.
        int xLimit = toX + xStep;
        int currentY = fromY;
        // state counts colour changes: it is 0 until the first white pixel, 1 until the next black
        // one, and 2 until a white pixel ends the second black run.
        int state = 0;
        for (int currentX = fromX; currentX != xLimit; currentX += xStep) {
            int realX = steep ? currentY : currentX;
            int realY = steep ? currentX : currentY;
            // In state 1 this waits for black; in states 0 and 2 it waits for white. Example on a
            // horizontal line B B W W B B W: the white at step 2 moves state to 1, the black at
            // step 4 moves it to 2, and the white at step 6 returns 6.
            if ((state == 1) == ((BitMatrix) this.target).get(realX, realY)) {
                if (state == 2) {
                    int diffX = currentX - fromX;
                    int diffY = currentY - fromY;
                    return (float) Math.sqrt(diffY * diffY + diffX * diffX);
                }
                state++;
            }
            error += deltaY;
            // This is the Bresenham step on the minor axis; once currentY has reached toY, the
            // walk stops instead of leaving the line.
            if (error > 0) {
                if (currentY == toY) {
                    break;
                }
                currentY += yStep;
                error -= deltaX;
            }
        }
        // A walk that ends inside the second black run counts the whole segment, measured one
        // pixel past its end; fewer colour changes give NaN.
        if (state == 2) {
            int diffX = xLimit - fromX;
            return (float) Math.sqrt(spanY * spanY + diffX * diffX);
        }
        return Float.NaN;
    }

    @Override
    public void onSuccess(Object result) {
        ((CountDownLatch) this.target).countDown();
    }

    /**
     * Pairs stay adjacent: the name sits at an even index and the trimmed value at the next odd
     * one. validateHeader is a separate static call and is not made here.
     */
    public void addHeader(String name, String value) {
        List list = (List) this.target;
        list.add(name);
        list.add(value.trim());
    }

    /**
     * Names sit at even indexes and match ignoring case.
     */
    public void removeHeader(String name) {
        List headers = (List) this.target;
        int index = 0;
        while (index < headers.size()) {
            if (name.equalsIgnoreCase((String) headers.get(index))) {
                // The two removes at one index drop the name and then its value, which has shifted
                // into that slot.
                headers.remove(index);
                headers.remove(index);
                // Undoing the coming += 2 keeps index in place, so the pair that moved down is
                // tested next. Example: removing a from [A,1,B,2,A,3] leaves [B,2].
                index -= 2;
            }
            index += 2;
        }
    }

    /**
     * The empty-name check comes first, then each name char, then the null-value check, so a bad
     * name is reported even when value is null.
     */
    public static void validateHeader(String name, String value) {
        if (name.isEmpty()) {
            throw new IllegalArgumentException("name is empty");
        }
        for (int index = 0; index < name.length(); index++) {
            char charAt = name.charAt(index);
            // Names may hold only printable ASCII from 0x21 to 0x7e; space, control chars, DEL and
            // non-ASCII fail. %#04x prints char 10, for example, as 0x0a.
            if (charAt <= ' ' || charAt >= 127) {
                throw new IllegalArgumentException(String.format(Locale.US, "Unexpected char %#04x at %d in header name: %s", Arrays.copyOf(new Object[]{Integer.valueOf((int) charAt), Integer.valueOf(index), name}, 3)));
            }
        }
        if (value == null) {
            throw new NullPointerException(StringUtils.concat("value for name ", name, " == null"));
        }
        for (int index = 0; index < value.length(); index++) {
            char charAt2 = value.charAt(index);
            // Values also allow space and tab, but no other control char, DEL or non-ASCII.
            if ((charAt2 <= 31 && charAt2 != '\t') || charAt2 >= 127) {
                throw new IllegalArgumentException(String.format(Locale.US, "Unexpected char %#04x at %d in %s value: %s", Arrays.copyOf(new Object[]{Integer.valueOf((int) charAt2), Integer.valueOf(index), name, value}, 4)));
            }
        }
    }

    @Override
    public void onFailure(Call call, IOException exception) {
        // Only kind 3 reacts, by clearing the presenter's isLoading; every other kind ignores the
        // failure.
        int kind = this.kind;
        switch (kind) {
            case 3:
                ((RegistrationPresenter) this.target).isLoading = false;
                return;
            default:
                return;
        }
    }

    @Override
    public void onResponse(Call call, Response response) {
        int kind = this.kind;
        // Kind 3 fills the registration presenter, kind 5 fills news from an attachment task, and
        // every other kind feeds a NewsLoadTask. Bodies are parsed as UTF-8 JSON, and parse errors
        // are printed; for news they also clear the list's loading flags.
        if (kind == 3) {
            // isLoading is cleared before the body is read, so a parse error below still leaves it
            // false.
            RegistrationPresenter registrationPresenter = (RegistrationPresenter) this.target;
            registrationPresenter.isLoading = false;
            response.isSuccessful();
            try {
                JSONObject json = new JSONObject(new String(response.body().bytes(), "UTF-8"));
                // Items are cleared before the mode check, so a mode other than 3 or 4 returns
                // with an empty list and no UI callback.
                registrationPresenter.items.clear();
                int index = 0;
                int mode = registrationPresenter.mode;
                String related;
                if (mode == 3) {
                    related = RegistrationPresenter.findValue(registrationPresenter, json, "204");
                } else if (mode != 4) {
                    return;
                } else {
                    related = RegistrationPresenter.findValue(registrationPresenter, json, "205");
                }
                // A missing value also leaves items empty and posts no UI callback.
                if (related != null) {
                    ArrayList cEntries = new ArrayList();
                    ArrayList pEntries = new ArrayList();
                    // Each comma-separated entry goes to cEntries if it contains char 99, cut just
                    // before that char; otherwise it goes to pEntries if it contains char 112.
                    // Entries with neither are dropped.
                    for (String entry : related.split(",")) {
                        if (entry.indexOf(99) != -1) {
                            cEntries.add(entry.substring(0, entry.indexOf(99)));
                        } else if (entry.indexOf(112) != -1) {
                            pEntries.add(entry.substring(0, entry.indexOf(112)));
                        }
                    }
                    cEntries.size();
                    pEntries.size();
                    // Each item takes the next three entries from both lists and pads absent slots
                    // with empty strings. Example: four c and two p entries make two items, (c0,
                    // c1, c2, p0, p1, empty) and (c3 followed by five empties).
                    while (index < cEntries.size() || index < pEntries.size()) {
                        CoInfoRelatedItem coInfoRelatedItem = new CoInfoRelatedItem(index < cEntries.size() ? (String) cEntries.get(index) : "", index + 1 < cEntries.size() ? (String) cEntries.get(index + 1) : "", index + 2 < cEntries.size() ? (String) cEntries.get(index + 2) : "", index < pEntries.size() ? (String) pEntries.get(index) : "", index + 1 < pEntries.size() ? (String) pEntries.get(index + 1) : "", index + 2 < pEntries.size() ? (String) pEntries.get(index + 2) : "");
                        registrationPresenter.items.add(coInfoRelatedItem);
                        index += 3;
                    }
                    registrationPresenter.items.size();
                    // ActivityRunnable runs on the activity's UI thread only after items holds the
                    // full rebuilt list.
                    registrationPresenter.getActivity().runOnUiThread(new ActivityRunnable(this, 25));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (kind != 5) {
            // Every kind other than 3 and 5 lands here, and target is cast before the try, so a
            // target that is not a NewsLoadTask throws out of onResponse.
            NewsLoadTask newsLoadTask = (NewsLoadTask) this.target;
            response.isSuccessful();
            try {
                JSONObject json = new JSONObject(new String(response.body().bytes(), "UTF-8"));
                newsLoadTask.getClass();
                // A body without an hlist array throws JSONException into the catch below.
                JSONArray list = json.getJSONArray("hlist");
                // The list is rebuilt on the main looper, where its ListView reads it.
                new Handler(Looper.getMainLooper()).post(() -> {
                if (((BaseNewsListFragment) newsLoadTask.owner).loadTask != newsLoadTask) {
                    // A later request superseded this one: its reply is not shown.
                    return;
                }
                newsLoadTask.data = list;
                newsLoadTask.applyResult(Boolean.TRUE);
                ((BaseNewsListFragment) newsLoadTask.owner).isLoadingMore = false;
                });
            } catch (Exception e) {
                e.printStackTrace();
                new Handler(Looper.getMainLooper()).post(() -> {
                // The flags are cleared only while this task is still the fragment's loadTask, so
                // a newer request's loading state is left alone.
                if (((BaseNewsListFragment) newsLoadTask.owner).loadTask == newsLoadTask) {
                    ((BaseNewsListFragment) newsLoadTask.owner).isLoading = false;
                    ((BaseNewsListFragment) newsLoadTask.owner).isLoadingMore = false;
                }
                });
            }
        } else {
            NewsAttachmentTask newsAttachmentTask = (NewsAttachmentTask) this.target;
            response.isSuccessful();
            JSONObject json;
            try {
                json = new JSONObject(new String(response.body().bytes(), "UTF-8"));
                newsAttachmentTask.getClass();
            } catch (Exception e) {
                e.printStackTrace();
                // A body that cannot be parsed stops here, after its loading flag is cleared.
                new Handler(Looper.getMainLooper()).post(() -> {
                if (((BaseNewsListFragment) newsAttachmentTask.owner).loadTask == newsAttachmentTask) {
                    ((BaseNewsListFragment) newsAttachmentTask.owner).isLoading = false;
                }
                });
                return;
            }
            // Captured here on the calling thread; the posted lambda then compares
            // fragment.loadTask on the main thread.
            BaseNewsListFragment fragment = (BaseNewsListFragment) newsAttachmentTask.owner;
            // The list is rebuilt on the main looper, where its ListView reads it.
            new Handler(Looper.getMainLooper()).post(() -> {
            if (fragment.loadTask != newsAttachmentTask) {
                // A later request superseded this one: its reply is not shown.
                return;
            }
            try {
                // isLoading is cleared before hlist is read, so a missing hlist still clears it
                // while isLoadingMore stays set.
                fragment.isLoading = false;
                newsAttachmentTask.path = json.getJSONArray("hlist");
                if (((JSONArray) newsAttachmentTask.path) != null) {
                    fragment.newsList.clear();
                    for (int index = 0; index < ((JSONArray) newsAttachmentTask.path).length(); index++) {
                        // A broken element is still added, keeping only the fields set before its
                        // JSONException; for example, with Id but no Hline only the id is filled.
                        News news = new News();
                        try {
                            news.setId(((JSONArray) newsAttachmentTask.path).getJSONObject(index).getString("Id"));
                            // Only the first Hline entry supplies Time and Text.
                            news.setDate(((JSONArray) newsAttachmentTask.path).getJSONObject(index).getJSONArray("Hline").getJSONObject(0).getString("Time"));
                            news.setTitle(((JSONArray) newsAttachmentTask.path).getJSONObject(index).getJSONArray("Hline").getJSONObject(0).getString("Text"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        fragment.newsList.add(news);
                    }
                    fragment.isLoadingMore = false;
                    ((JSONArray) newsAttachmentTask.path).length();
                    // It is posted again rather than run inline, so TaskRunner runs after this
                    // runnable, when newsList is complete.
                    new Handler(Looper.getMainLooper()).post(new TaskRunner(this, 1));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            });
        }
    }

    /**
     * Locks on this instance; target must be the LinkedHashSet that kind 29 creates.
     */
    public synchronized void removeListener(Route listener) {
        ((LinkedHashSet) this.target).remove(listener);
    }

    public void deleteReports(int keepCount, boolean approved) {
        ReportLocator reportLocator = (ReportLocator) this.target;
        // approved chooses which set of reports is pruned.
        File[] approvedReports = approved ? reportLocator.getApprovedReports() : reportLocator.getUnapprovedReports();
        Arrays.sort(approvedReports, new androidx.viewpager2.widget.OldestFirstComparator(4));
        // After sorting, all but the last keepCount files are deleted: seven reports with
        // keepCount 5 delete indexes 0 and 1. A keepCount of length or more deletes none.
        for (int index = 0; index < approvedReports.length - keepCount; index++) {
            // A failed delete is only logged as a warning, and the loop continues.
            if (!approvedReports[index].delete()) {
                ACRALog log = ACRA.log;
                String tag = ACRA.LOG_TAG;
                StringBuilder sb2 = new StringBuilder("Could not delete report : ");
                sb2.append(approvedReports[index]);
                ((AndroidLogDelegate) log).getClass();
                Log.w(tag, sb2.toString());
            }
        }
    }

    public void hideKeyboard() {
        View view = (View) this.target;
        // A null target does nothing; otherwise the soft keyboard is hidden for the view's window
        // with no flags.
        if (view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) view.getContext().getSystemService("input_method");
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void fillOtp(String jsonString) {
        LanberelRegistrationView webView = (LanberelRegistrationView) this.target;
        try {
            webView.getClass();
            // Tries extractCode with 8, then 6, then 4, moving on only while the result is empty.
            String otp = LanberelRegistrationView.extractCode(8, jsonString);
            if (otp.equals("")) {
                otp = LanberelRegistrationView.extractCode(6, jsonString);
            }
            if (otp.equals("")) {
                otp = LanberelRegistrationView.extractCode(4, jsonString);
            }
            // The code found is placed inside a JavaScript string literal that sets the value of
            // the page element with id otp.
            webView.browser.evaluateJavascript("javascript:document.getElementById('otp').value = '" + otp + "';", null);
        } catch (Exception e) {
            // The exception is discarded; nothing is logged or rethrown.
            e.toString();
        }
    }

    public void focusInput() {
        View view = (View) this.target;
        if (view == null) {
            return;
        }
        View focus;
        // A text editor, or any view in edit mode, takes focus itself; any other view defers to
        // whatever already holds focus in its root.
        if (!view.isInEditMode() && !view.onCheckIsTextEditor()) {
            focus = view.getRootView().findFocus();
        } else {
            view.requestFocus();
            focus = view;
        }
        if (focus == null) {
            // With nothing focused, this falls back to the window's content view.
            focus = view.getRootView().findViewById(android.R.id.content);
        }
        // The keyboard is requested only for a view whose window has focus, and through post, so
        // it runs on a later pass of the view's message queue.
        if (focus != null && focus.hasWindowFocus()) {
            focus.post(new com.google.android.material.bottomappbar.ShowKeyboardRunnable(focus, 2));
        }
    }
}
