/*
 * Exposes a method that JavaScript in a WebView can call with Base64 text: it decodes the text and
 * writes the bytes to a fixed file name in the public Downloads directory. It then broadcasts a
 * media scan for the file and shows a toast with its path. The context field must be set before
 * the page calls in. Every call overwrites the same file, and any exception is only printed.
 */
package app.listener;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;

public final class BlobDownloadBridge
{
  public Context context;

  @JavascriptInterface
  public void downloadBlob(String paramString)
  {
    Context localContext = this.context;
    try
    {
      byte[] arrayOfByte = Base64.decode(paramString, Base64.DEFAULT);
      File localFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "downloaded_blob_file.pdf");
      FileOutputStream localFileOutputStream = new FileOutputStream(localFile);
      try
      {
        localFileOutputStream.write(arrayOfByte);
      }
      finally
      {
        // Closes the stream in finally so it is released even when the write throws.
        localFileOutputStream.close();
      }
      Intent localIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
      localIntent.setData(Uri.fromFile(localFile));
      localContext.sendBroadcast(localIntent);
      Toast.makeText(localContext, "文件已下载: " + localFile.getAbsolutePath(), Toast.LENGTH_LONG).show();
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }
}
