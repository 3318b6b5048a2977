/*
 * WebView ValueCallback whose handler only reads SecWebViewReDirectActivity.redirectUrl into a
 * local.
 */
package app.listener;

import android.webkit.ValueCallback;

import hk.com.lanberel.ui.activity.SecWebViewReDirectActivity;

public final class BooleanValueCallback
  implements ValueCallback
{
  public final void onReceiveValue(Object paramObject)
  {
    String str = SecWebViewReDirectActivity.redirectUrl;
  }
}
