/*
 * Lets JavaScript in a SecWebViewPPSActivity page close that activity by calling performClick
 * through this bridge.
 */
package app.listener;

import android.webkit.JavascriptInterface;

import hk.com.lanberel.ui.activity.SecWebViewPPSActivity;

public final class ClickBridge
{
  public final SecWebViewPPSActivity activity;

  public ClickBridge(SecWebViewPPSActivity paramSecWebViewPPSActivity)
  {
    this.activity = paramSecWebViewPPSActivity;
  }

  @JavascriptInterface
  public void performClick()
  {
    this.activity.finish();
  }
}
