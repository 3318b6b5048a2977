/*
 * Runs a face liveness check, then posts the captured face image and the recorded video as a
 * URL-encoded form to a KYC web API, and opens a return activity with the URL the server sends
 * back. onCreate reads its inputs from the launching Intent or from saved state, and setupVideo
 * loads the video into an encoded string. decideAction then takes one of four paths: camera
 * permission followed by the liveness feature, whose result arrives in onActivityResult and starts
 * UploadTask; a direct video upload when detection is skipped; a re-upload of the video alone; or
 * an empty upload when there is no video. The three AsyncTask classes share requestUrl, the
 * post-body templates and the objectReturn field, and each calls goReturnActivity when error_no is
 * "0". progressDialogShow, progressDialogDismiss and showMessageDialog move their work onto the UI
 * thread and also reach ResultActivity.instance when it is set.
 */
package com.melsalio.dflivenesslibrary;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.util.Base64;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.dfsdk.liveness.DFLivenessSDK;
import com.melsalio.dflivenesslibrary.feature.ActionLivenessProcess;
import com.melsalio.dflivenesslibrary.feature.FeatureProcessBase;
import com.melsalio.dflivenesslibrary.result.ResultActivity;
import com.melsalio.dflivenesslibrary.utils.StatusBarCompat;
import com.melsalio.dflivenesslibrary.utils.Util;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.manager.LanguageManager;
import hk.com.lanberel.ui.fragment.ActionBarFragment;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Objects;

import org.json.JSONObject;

/**
 * Keeps per-session state for the inner tasks. Every field that decideAction or a task reads must
 * be set in onCreate before decideAction runs.
 */
public class DFMainActivity extends Activity {
    private static final String TAG = "DFLiveness";

    public static final int DEFAULT_INT = 0;

    /**
     * Raw bytes of the recorded video, read whole into memory by setupVideo.
     */
    private File videoFile;
    private byte[] videoRef;

    private ProgressDialog mProgressDialog;

    private FeatureProcessBase mCurrentFeature;
    private TextView displayMessage;

    /**
     * Path of the recorded video. The literal "N" means there is no video: setupVideo skips
     * loading, and decideAction sends an upload with empty image and video.
     */
    private String videoPath;

    private String kycDomain = "";
    private String kycToken = "";
    /**
     * When true, decideAction skips detection and sends only the video with the reUploadVideo
     * action.
     */
    private boolean reuploadVideo = false;
    /**
     * Supplied by the launcher and used in goReturnActivity as the extra keys, not as values.
     */
    private String CONTENT_URL = "";
    private String CONTENT_URL_EXTRA = "";
    /**
     * Fully qualified class name that goReturnActivity loads with Class.forName.
     */
    private String retureActivity = "";
    /**
     * Base64 then URL-encoded payloads, ready to be pasted into a form body. Both stay null until
     * setupVideo or onActivityResult fills them.
     */
    private String imageDataForUpload;
    private String videoDataForUpload;
    /**
     * Built from the empty kycDomain here, so it holds only the relative path until onCreate
     * rebuilds it. kycDomain is concatenated directly, so it must end with "/".
     */
    private String requestUrl = kycDomain + "a_common/a_api/api.php";
    /**
     * Form-body templates. String.replace swaps in the [IMAGE], [VIDEO] and [TOKEN] placeholders,
     * so the values must already be URL-encoded. onCreate appends the language number after
     * "lang=".
     */
    private String postBodyStringUpload = "action=uploadVideoAndImage&image_content=[IMAGE]&video_content=[VIDEO]&token=[TOKEN]&lang=";
    private String postBodyStringApply = "action=applyPersonCert&token=[TOKEN]&lang=";
    private String postBodyStringReUpload = "action=reUploadVideo&token=[TOKEN]&content=[VIDEO]&lang=";
    private String postBodyStringUploadonSkipDetect = "action=gdcaUploadVideo&token=[TOKEN]&video_content=[VIDEO]&lang=";
    /**
     * Written on a task's background thread and read in that task's onPostExecute. Null there
     * means no response was parsed.
     */
    private JSONObject objectReturn;
    private boolean kycSkipDectect = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        // The templates are instance fields, so each new instance starts from the bare template
        // and the language number is appended only once.
        postBodyStringUpload += LanguageManager.instance.getAOSWebLangNum();
        postBodyStringApply += LanguageManager.instance.getAOSWebLangNum();
        postBodyStringReUpload += LanguageManager.instance.getAOSWebLangNum();
        postBodyStringUploadonSkipDetect += LanguageManager.instance.getAOSWebLangNum();

        // A null bundle means a fresh launch, so inputs come from the Intent. Otherwise they come
        // back from the keys written in onSaveInstanceState.
        if (savedInstanceState == null) {
            Intent mIntent = getIntent();
            videoPath = mIntent.getStringExtra("videoname");
            kycDomain = mIntent.getStringExtra("kycDomain");
            kycToken = mIntent.getStringExtra("kycToken");
            // Rebuilds the endpoint now that the domain is known. For example, a domain ending in
            // "/" gives domain + "a_common/a_api/api.php".
            requestUrl = kycDomain + "a_common/a_api/api.php";
            retureActivity = mIntent.getStringExtra("returnActivity");

            CONTENT_URL = getIntent().getStringExtra("CONTENT_URL");
            CONTENT_URL_EXTRA = getIntent().getStringExtra("CONTENT_URL_EXTRA");
            reuploadVideo = mIntent.getBooleanExtra("reuploadVideo", false);
            kycSkipDectect = mIntent.getBooleanExtra("kycSkipDetect",false);
        } else {
            // The keys must match onSaveInstanceState exactly. The two Boolean casts unbox, so a
            // missing key would throw.
            videoPath = (String) savedInstanceState.getSerializable("videoname");
            kycDomain = (String) savedInstanceState.getSerializable("kycDomain");
            kycToken = (String) savedInstanceState.getSerializable("kycToken");
            requestUrl = (String) savedInstanceState.getSerializable("requestUrl");
            retureActivity = (String) savedInstanceState.getSerializable("retureActivity");
            CONTENT_URL = (String) savedInstanceState.getSerializable("CONTENT_URL");
            CONTENT_URL_EXTRA = (String) savedInstanceState.getSerializable("CONTENT_URL_EXTRA");
            reuploadVideo = (Boolean) savedInstanceState.getSerializable("reuploadVideo");
            kycSkipDectect = (Boolean) savedInstanceState.getSerializable("kycSkipDetect");
        }

        // Must run before decideAction, because the skip-detect and re-upload branches read
        // videoDataForUpload immediately.
        setupVideo();

        // Created before decideAction so that beginDetect has a feature to launch.
        mCurrentFeature = new ActionLivenessProcess();
        Util.requestCameraPermission(this);
        StatusBarCompat.translucentStatusBar(this, false);

        // Not cancelable, so the user cannot dismiss the dialog while an upload is running.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setCancelable(false);
        decideAction();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("videoname", videoPath);
        outState.putSerializable("kycDomain", kycDomain);
        outState.putSerializable("kycToken", kycToken);
        outState.putSerializable("requestUrl", requestUrl);
        outState.putSerializable("retureActivity", retureActivity);
        outState.putSerializable("CONTENT_URL", CONTENT_URL);
        outState.putSerializable("CONTENT_URL_EXTRA", CONTENT_URL_EXTRA);
        outState.putSerializable("reuploadVideo", reuploadVideo);
        outState.putSerializable("kycSkipDetect", kycSkipDectect);
    }


    /**
     * Routing: reuploadVideo true starts ReuploadVideoTask. Otherwise a videoPath of "N" starts an
     * empty UploadTask, kycSkipDectect starts uploadGDCAVideoAPI, and all other cases go through
     * camera permission into detection.
     */
    private void decideAction() {
        String encodedToken = null;
        try {
            // The token is URL-encoded because it is inserted raw into the form body. UTF-8 is
            // always supported, so the catch is not expected to run.
            encodedToken = URLEncoder.encode(kycToken, "UTF-8");

        } catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
        }
        if(!reuploadVideo)
        {
            if(!"N".equals(videoPath)){
                if(!kycSkipDectect) {
                    requestCameraPerm();
                } else {
                    new uploadGDCAVideoAPI(this, videoDataForUpload, encodedToken).execute();
                }
            }else {
                 // With no video, the upload is sent with empty strings for both the image and the
                 // video.
                 new UploadTask(this, "", "", encodedToken).execute();
            }
        }else{
            new ReuploadVideoTask(this, videoDataForUpload, encodedToken).execute();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The permission result is handed entirely to Util.
        Util.onRequestPermissionsResult(DFMainActivity.this, requestCode, permissions, grantResults);
    }

    private void requestCameraPerm() {
        // If permission is already granted, detection starts at once. Otherwise request code 100
        // is used, and the answer arrives in onRequestPermissionsResult.
        if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            String[] permissions = new String[]{
                    Manifest.permission.CAMERA
            };

            requestPermissions(permissions, 100);
        } else {
            requestWriteExternalPerm();
        }
    }

    /**
     * Only starts detection; no storage permission is requested here.
     */
    private void requestWriteExternalPerm() {
        beginDetect();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The feature sees every result first, before this activity reads the shared product
        // result.
        if (mCurrentFeature != null)
            mCurrentFeature.onActivityResult(this, requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            // The Application object must implement DFTransferResultInterface, or this cast throws
            // ClassCastException.
            DFProductResult product_result = ((DFTransferResultInterface) getApplication()).getResult();

            String errorCode = "";

            boolean result = product_result.isAntiHackPass();
            String errorMsg = product_result.getErrorMessage();
            errorCode = String.valueOf(data.getIntExtra("key_result_error_code", -10000));
            // The upload starts only when the anti-hack check passes and at least one image came
            // back. Otherwise nothing is sent and the activity stays open.
            if (result) {

                DFLivenessSDK.DFLivenessImageResult[] images = product_result.getLivenessImageResults();

                if (images != null && images.length > 0) {
                    // Only the first liveness image is uploaded.
                    DFLivenessSDK.DFLivenessImageResult imageResult = images[0];
                    try {
                        // Base64 output contains '+', '/', '=' and line breaks. URL-encoding turns
                        // them into percent escapes, so they survive form decoding.
                        imageDataForUpload = URLEncoder.encode(Base64.encodeToString(imageResult.image, Base64.DEFAULT), "UTF-8");
                    } catch (UnsupportedEncodingException ex) {
                        ex.printStackTrace();
                    }
                    uploadImageandVideo();
                }
            }
        } else if(data != null){
            // A non-OK result that carries data ends this activity.
            String errorCode = String.valueOf(data.getIntExtra("key_result_error_code", -10000));
            finish();
        }

    }


    /**
     * Hands control to the liveness feature, which starts its own activity; the outcome comes back
     * through onActivityResult.
     */
    private void beginDetect() {
        mCurrentFeature.toString();
        if (mCurrentFeature != null) {
            mCurrentFeature.gotoActivity(DFMainActivity.this);
        }
    }

    /**
     * Reads the file in 1024-byte chunks into memory. The result is held three times: as raw
     * bytes, as Base64 and as the URL-encoded string. A missing or unreadable file only shows a
     * toast and leaves videoDataForUpload null.
     */
    private void setupVideo() {

        if (videoPath == null || videoPath.equals("N")) {
            return;
        }

        videoFile = new File(videoPath);
        if (videoFile.exists()) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();

            FileInputStream fis = null;
            try {
                fis = new FileInputStream(videoFile);
                byte[] buf = new byte[1024];
                int n;
                while (-1 != (n = fis.read(buf)))
                    bos.write(buf, 0, n);
                videoRef = bos.toByteArray();

                // Base64.DEFAULT breaks lines every 76 characters. The next line encodes those
                // line breaks as %0A.
                videoDataForUpload = Base64.encodeToString(videoRef, Base64.DEFAULT);
                videoDataForUpload = URLEncoder.encode(videoDataForUpload, "UTF-8");
                Toast.makeText(DFMainActivity.this, R.string.uploading_video, Toast.LENGTH_SHORT).show();
            } catch (FileNotFoundException e) {
                Toast.makeText(DFMainActivity.this, R.string.cannot_find_video, Toast.LENGTH_SHORT).show();
            } catch (IOException e) {
                Toast.makeText(DFMainActivity.this, R.string.cannot_parse_video, Toast.LENGTH_SHORT).show();
            } finally {
                // Closed in finally, so the stream is released whether the read succeeds or fails.
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException ignored) {
                    }
                }
            }

        } else {
            Toast.makeText(DFMainActivity.this, R.string.return_to_record_video, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Called from onActivityResult only after imageDataForUpload is set. videoDataForUpload comes
     * from setupVideo in onCreate.
     */
    private void uploadImageandVideo() {
        progressDialogShow();
        String encodedToken = null;
        try {
            encodedToken = URLEncoder.encode(kycToken, "UTF-8");

        } catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
        }
        Toast.makeText(DFMainActivity.this, R.string.uploading_picture_and_video, Toast.LENGTH_SHORT).show();
        new UploadTask(this, imageDataForUpload, videoDataForUpload, encodedToken).execute();

    }

    /**
     * If the class cannot be found, nothing is launched and this activity stays where it is. The
     * calling task still dismisses the progress dialog.
     */
    private void goReturnActivity(String returnURL){
        Class<?> clazz = null;
        try {
            clazz = Class.forName(retureActivity);
        } catch (ClassNotFoundException e) {
        }

        if(clazz !=null) {
            // Case-insensitive substring test. A URL containing "gdcakycverification" sends
            // "kycMode"; any other URL sends "kycMode1".
            String sendContent = returnURL.toLowerCase().contains("gdcaKycVerification".toLowerCase()) ? "kycMode" : "kycMode1";

            Intent intent = new Intent(DFMainActivity.this, clazz);
            // CONTENT_URL and CONTENT_URL_EXTRA act as the extra keys, so the target activity must
            // read these same names.
            intent.putExtra(CONTENT_URL, returnURL);
            intent.putExtra(CONTENT_URL_EXTRA, sendContent);
            intent.putExtra(ActionBarFragment.EXTRA_PRIMARY_OPTION, true);
            intent.putExtra(ActionBarFragment.EXTRA_SECONDARY_OPTION, true);
            intent.putExtra(ActionBarFragment.EXTRA_TERTIARY_OPTION, false);
            startActivity(intent);
            // This activity is finished only when the application flag asks for it. Otherwise it
            // stays on the back stack under the new activity.
            if(ExtendedApplication.finishOnKycReturn) {
                finish();
            }
        }
    }


    /**
     * Sends the image and the video together with the uploadVideoAndImage action. The response
     * JSON lands in objectReturn for onPostExecute.
     */
    public class UploadTask extends AsyncTask<String, Integer, Boolean> {
        private String imageData;
        private String videoData;
        private String useToken;
        /**
         * Lines of the response body are appended here. Each AsyncTask instance runs only once, so
         * the field starts empty.
         */
        private String response = "";

        public UploadTask(Activity mActivity, String imageData, String videoData, String useToken) {
            this.imageData = imageData;
            this.videoData = videoData;
            this.useToken = useToken;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // 進行中提示
            mProgressDialog.setMessage("玩命加载中...");
            progressDialogShow();

        }

        @Override
        public Boolean doInBackground(final String... args) {
            try {
                String myUrl = requestUrl;
                URL url = new URL(requestUrl);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // Both timeouts are 60 seconds.
                conn.setReadTimeout(1000 * 60); // 毫秒
                conn.setConnectTimeout(1000 * 60); // 毫秒
                conn.setRequestMethod("POST"); // 提交模式
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                conn.setDoInput(true);
                // 是否输入参数
                conn.setDoOutput(true);
                // 设置参数
                OutputStream outStream = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outStream, "UTF-8"));
                // Placeholders are replaced with values that are already URL-encoded. A null value
                // makes replace throw, and the catch below handles it.
                writer.write(postBodyStringUpload
                        .replace("[ACTION]", "uploadVideoAndImage")
                        .replace("[IMAGE]", imageData)
                        .replace("[VIDEO]", videoData)
                        .replace("[TOKEN]", useToken));
                writer.flush();
                writer.close();
                outStream.close();

                // A non-200 status leaves the response empty, so the substring below throws. The
                // catch then shows the exception message.
                if (conn.getResponseCode() == 200) {
                    BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String tmp;
                    // readLine drops line breaks, so the body is joined into one line.
                    while ((tmp = rd.readLine()) != null) {
                        response += tmp;
                    }
                } else {
                    response = "";
                }
                response.replace(" ", "");

                // Takes the span from the first '{' to the last '}', so text around the JSON is
                // ignored. For example, abc{"error_no":"0"}xyz parses as {"error_no":"0"}.
                objectReturn = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}")+1));

                conn.disconnect();
        }catch (Exception ex) {
            // Runs on the background thread. Both helpers post their UI work to the main thread
            // themselves.
            progressDialogDismiss();
            showMessageDialog(ex.getMessage());
            ex.printStackTrace();
        }

        // Returns false on every path, so onPostExecute decides by objectReturn, not by success.
        return false;

    }

    @Override
    public void onPostExecute(final Boolean success) {
        super.onPostExecute(success);
        // No parsed response means the error, if any, was already shown from doInBackground.
        if(objectReturn==null) {
            return;
        }

            objectReturn.toString();

        String errorNO = "";
        String errorInfo = "";
        String URLreturn = "";
        try {
            errorNO = objectReturn.getString("error_no");
            // Android's getString turns a numeric 0 into "0", so both forms match.
            if (errorNO.equals("0")) {
                URLreturn = objectReturn.getString("url");

                if (!URLreturn.isEmpty()) {
                    // The server sends the URL encoded, so it is decoded before navigation. An
                    // empty URL leads nowhere, and the dialog is just dismissed.
                    URLreturn = URLDecoder.decode(URLreturn, "UTF-8");
                    goReturnActivity(URLreturn);
                }
            }else {
                // A missing error_info throws JSONException, which the catch below only prints.
                errorInfo = objectReturn.getString("error_info");
                progressDialogDismiss();
                showMessageDialog(errorInfo);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Runs on every outcome, including after goReturnActivity has started the next activity.
        progressDialogDismiss();
    }
}

    /**
     * The skip-detect path: it sends only the video and the token with the gdcaUploadVideo action,
     * then handles the reply the same way UploadTask does.
     */
    public class uploadGDCAVideoAPI extends AsyncTask<String, Integer, Boolean> {
        private String videoData;
        private String useToken;

        public uploadGDCAVideoAPI(Activity mActivity, String videoData, String useToken) {
            this.videoData = videoData;
            this.useToken = useToken;

        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // 進行中提示
            mProgressDialog.setMessage("玩命加载中...");
            progressDialogShow();

        }

        @Override
        public Boolean doInBackground(final String... args) {
            try {
                String myUrl = requestUrl;
                URL url = new URL(requestUrl);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(1000 * 60); // 毫秒
                conn.setConnectTimeout(1000 * 60); // 毫秒
                conn.setRequestMethod("POST"); // 提交模式
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                conn.setDoInput(true);
                // 是否输入参数
                conn.setDoOutput(true);
                // 设置参数
                OutputStream outStream = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outStream, "UTF-8"));
                // This template has only the [VIDEO] and [TOKEN] placeholders.
                writer.write(postBodyStringUploadonSkipDetect
                        .replace("[VIDEO]", videoData)
                        .replace("[TOKEN]", useToken));
                writer.flush();
                writer.close();
                outStream.close();

                String response = "";
                if (conn.getResponseCode() == 200) {
                    BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String tmp;
                    while ((tmp = rd.readLine()) != null) {
                        response += tmp;
                    }
                } else {
                    response = "";
                }
                response.replace(" ", "");

                // Same brace extraction as UploadTask. An empty response throws here and is
                // reported by the catch.
                objectReturn = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}")+1));

                conn.disconnect();
            }catch (Exception ex) {
                progressDialogDismiss();
                showMessageDialog(ex.getMessage());
                ex.printStackTrace();
            }

            return false;

        }

        @Override
        public void onPostExecute(final Boolean success) {
            super.onPostExecute(success);
            if(objectReturn==null) {
                return;
            }

            objectReturn.toString();

            String errorNO = "";
            String errorInfo = "";
            String URLreturn = "";
            try {
                errorNO = objectReturn.getString("error_no");
                if (errorNO.equals("0")) {
                    URLreturn = objectReturn.getString("url");

                    if (!URLreturn.isEmpty()) {
                        URLreturn = URLDecoder.decode(URLreturn, "UTF-8");
                        goReturnActivity(URLreturn);
                    }
                }else {
                    errorInfo = objectReturn.getString("error_info");
                    progressDialogDismiss();
                    showMessageDialog(errorInfo);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            progressDialogDismiss();
        }
    }

    /**
     * Sends the video again with the reUploadVideo action. On success it appends the token to the
     * returned URL before navigating.
     */
    public class ReuploadVideoTask extends AsyncTask<String, Integer, Boolean> {
        private String videoData;
        private String reusetoken;

        public ReuploadVideoTask(Activity mActivity, String videoData, String reusetoken) {
            this.videoData = videoData;
            this.reusetoken = reusetoken;

        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // 進行中提示
            mProgressDialog.setMessage("玩命加载中...");
            progressDialogShow();

        }

        @Override
        public Boolean doInBackground(final String... args) {
            try {
                URL url = new URL(requestUrl);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(1000 * 60); // 毫秒
                conn.setConnectTimeout(1000 * 60); // 毫秒
                conn.setRequestMethod("POST"); // 提交模式
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                conn.setDoInput(true);
                // 是否输入参数
                conn.setDoOutput(true);
                // 设置参数
                OutputStream outStream = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outStream, "UTF-8"));
                writer.write(postBodyStringReUpload
                        .replace("[TOKEN]", reusetoken)
                        .replace("[VIDEO]", videoData));
                writer.flush();
                writer.close();
                outStream.close();

                String response = "";
                if (conn.getResponseCode() == 200) {
                    BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String tmp;
                    while ((tmp = rd.readLine()) != null) {
                        response += tmp;
                    }
                } else {
                    response = "";
                }
                response.replace(" ", "");
                // Unlike the other tasks, the dialog is dismissed before parsing, from the
                // background thread through runOnUiThread.
                progressDialogDismiss();


                objectReturn = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}")+1));

                conn.disconnect();
            }catch (Exception ex) {
                progressDialogDismiss();
                showMessageDialog(ex.getMessage());
                ex.printStackTrace();
            }

            return false;

        }

        @Override
        public void onPostExecute(final Boolean success) {
            super.onPostExecute(success);
            if(objectReturn==null) {
                return;
            }

            objectReturn.toString();

            String errorNO = "";
            String errorInfo = "";
            String URLreturn = "";
            try {
                errorNO = objectReturn.getString("error_no");
                if (errorNO.equals("0")) {

                    URLreturn = objectReturn.getString("url");
                    if (!URLreturn.isEmpty()) {
                        URLreturn = URLDecoder.decode(URLreturn, "UTF-8");
                        // Appends the URL-encoded token as a query string. For example, a decoded
                        // ".../page" becomes ".../page?token=abc".
                        URLreturn +="?token="+reusetoken;
                        goReturnActivity(URLreturn);
                    }
                }else {
                    errorInfo = objectReturn.getString("error_info");
                    // The dialog is not dismissed here; the dismiss at the end of this method
                    // covers this branch.
                    showMessageDialog(errorInfo);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            progressDialogDismiss();
        }
    }


    /**
     * runOnUiThread runs the code at once on the UI thread and posts it from any other thread, so
     * the background tasks can call this.
     */
    private void progressDialogShow() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mProgressDialog != null)
                    mProgressDialog.show();
            }
        });
    }

    private void progressDialogDismiss() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mProgressDialog != null)
                    mProgressDialog.dismiss();
            }
        });

        // ResultActivity.instance is a static reference. When it is set, its own progress dialog
        // is dismissed as well.
        if(ResultActivity.instance!=null) {
            ResultActivity.instance.progressDialogDismiss();
            Objects.toString(ResultActivity.instance);
        }
    }

    /**
     * Pressing OK finishes this activity. The dialog is skipped while finishing; while
     * ResultActivity is up, the message is shown there instead, and this activity ends beneath it.
     */
    public void showMessageDialog(final String message) {
        // Off the main thread, the method reposts itself to the UI thread and returns, so the
        // dialog is always built on the UI thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            runOnUiThread(() -> showMessageDialog(message));
            return;
        }
        AlertDialog.Builder b = new AlertDialog.Builder(DFMainActivity.this);
        b.setMessage(message);
        b.setPositiveButton(R.string.alert_ok_title, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                finish();
            }
        });
        if(ResultActivity.instance!=null) {
            ResultActivity.instance.showMessageDialog(message);
            finish();
        } else if (!isFinishing())
        {
            b.create().show();
        }
    }
}
