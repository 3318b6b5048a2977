/*
 * OkHttp callback that loads a page body for a SecWebViewActivity. On a successful response it
 * reads the whole body, decodes it as UTF-8 and stores it in pageHtml for action 0 or pageHtmlAlt
 * otherwise. It then posts an ActivityRunnable with code 8 or 9 through
 * ExtendedApplication.postOnMainThread with 100L, handing further work off the network thread.
 */
package app.listener;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.ui.SecWebViewActivity;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public final class WebCallback
  implements Callback
{
  /**
   * 0 selects pageHtml and runnable code 8; any other value selects pageHtmlAlt and code 9.
   */
  public final int action;
  public final SecWebViewActivity activity;

  public WebCallback(SecWebViewActivity paramSecWebViewActivity, int paramInt)
  {
    this.action = paramInt;
    this.activity = paramSecWebViewActivity;
  }

  private final void onCallFailed(Call paramCall, IOException paramIOException)
  {
  }

  private final void onCallError(Call paramCall, IOException paramIOException)
  {
  }

  public final void onFailure(Call paramCall, IOException paramIOException)
  {
    // Request failures are ignored.
  }

  public final void onResponse(Call paramCall, Response paramResponse)
    throws IOException
  {
    switch (this.action)
    {
    case 0:
      // A status outside 200 to 299 closes the body so the connection is released, then throws
      // IOException naming the response; the page field stays unchanged.
      if (!paramResponse.isSuccessful())
      {
        paramResponse.body().close();
        throw new IOException("Unexpected code " + paramResponse);
      }
      try
      {
        // Decoding or posting errors are printed, not rethrown, and then no runnable is posted.
        this.activity.pageHtml = new String(paramResponse.body().bytes(), "UTF-8");
        ExtendedApplication.instance.postOnMainThread(new ActivityRunnable(this, 8), 100L);
      }
      catch (Exception localException2)
      {
        localException2.printStackTrace();
      }
      return;
    default:
      if (!paramResponse.isSuccessful())
      {
        paramResponse.body().close();
        throw new IOException("Unexpected code " + paramResponse);
      }
      try
      {
        this.activity.pageHtmlAlt = new String(paramResponse.body().bytes(), "UTF-8");
        ExtendedApplication.instance.postOnMainThread(new ActivityRunnable(this, 9), 100L);
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
      return;
    }
  }
}
