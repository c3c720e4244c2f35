/*
 * Short-lived activity that picks an image for a web page's file input and hands the result to
 * callbacks held on BackendQuestionWebViewActivity, found through
 * BackendQuestionWebView.getInstance(). onCreate calls checkSelfPermission, which on API 30+ opens
 * the picker directly and below that checks READ_EXTERNAL_STORAGE, requesting it with code 1 when
 * missing. onRequestPermissionsResult then either opens the picker or answers as a cancelled pick.
 * openView launches ACTION_OPEN_DOCUMENT or ACTION_GET_CONTENT, and onActivityResult passes the
 * chosen URIs or null to the pending callback, clears it and finishes.
 */
package io.thebackend.questionwebview;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebChromeClient;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class BackendQuestionFileLoad extends Activity {
    private final String LOGTAG = "BACKEND_QUESTION_LOG_3";
    /**
     * Used as the picker request code and again for the synthetic cancel; onActivityResult never
     * checks the request code.
     */
    int REQ_CODE_SELECT_IMAGE = 0;


    public BackendQuestionFileLoad() {
    }

    /**
     * On API 30+ no runtime permission is requested, since the document picker grants access to
     * the chosen file itself.
     */
    public void checkSelfPermission() {
        try {
            if (Build.VERSION.SDK_INT >= 30) {
                Log.d(LOGTAG, "Android 11+: Opening file picker without permission (Scoped Storage)");
                openView();
            } else {
                // Android 10 이하
                int permissionState = ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE");
                // Without the grant the permission is requested, and the picker opens only from the
                // permission result.
                if (permissionState != PackageManager.PERMISSION_GRANTED) {
                    Log.d(LOGTAG, "Android 10 or lower: Requesting READ_EXTERNAL_STORAGE permission");
                    String[] permissions = new String[]{"android.permission.READ_EXTERNAL_STORAGE"};
                    // Request code 1 must match the check in onRequestPermissionsResult.
                    ActivityCompat.requestPermissions(this, permissions, 1);
                } else {
                    Log.d(LOGTAG, "Permission already granted, opening file picker");
                    this.openView();
                }
            }
        } catch (Exception e) {
            Log.e(LOGTAG, "checkSelfPermission : " + e.getMessage());
            // Finishing here does not call either WebView callback.
            this.finish();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        try {
            // If the singleton's activity field is null, the access below throws, the catch logs
            // it, and finally still finishes.
            BackendQuestionWebViewActivity activity = BackendQuestionWebView.getInstance().backendQuestionWebViewActivity;

            // A null data intent is handled as a cancellation.
            if (resultCode == RESULT_OK && data != null) {
                // On success only the array callback is answered; filePathCallbackNormal is
                // answered only in the cancel branch.
                if (activity.filePathCallbackLollipop != null) {
                    // Android 11+에서 persistable permission 획득 시도
                    if (Build.VERSION.SDK_INT >= 30) {
                        Uri selectedUri = data.getData();
                        if (selectedUri != null) {
                            try {
                                // Keeps only the read and write grant bits of the result flags;
                                // for example, flags 0x41 (read plus persistable) masked with 0x3
                                // give 0x1, read only.
                                int takeFlags = data.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION |
                                                                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                if (takeFlags != 0) {
                                    getContentResolver().takePersistableUriPermission(selectedUri, takeFlags);
                                    Log.d(LOGTAG, "Persistable URI permission granted for: " + selectedUri);
                                }
                            } catch (SecurityException e) {
                                // The provider may refuse a persistable grant; the selection is
                                // still delivered below.
                                Log.w(LOGTAG, "Cannot take persistable permission: " + e.getMessage());
                            }
                        }
                    }

                    // parseResult turns the result intent into a Uri array or null; the callback
                    // is then cleared so it is answered once.
                    activity.filePathCallbackLollipop.onReceiveValue(
                        WebChromeClient.FileChooserParams.parseResult(resultCode, data));
                    activity.filePathCallbackLollipop = null;
                }
            } else {
                Log.d(LOGTAG, "File selection cancelled or failed");
                if (activity.filePathCallbackLollipop != null) {
                    activity.filePathCallbackLollipop.onReceiveValue(null);
                    activity.filePathCallbackLollipop = null;
                }
                if (activity.filePathCallbackNormal != null) {
                    activity.filePathCallbackNormal.onReceiveValue(null);
                    activity.filePathCallbackNormal = null;
                }
            }
        } catch (Exception e) {
            Log.e(LOGTAG, "onActivityResult : " + e.getMessage());
        } finally {
            // Runs on every path, including exceptions, so this activity never stays on screen
            // after a result.
            this.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            Intent intent = getIntent();
            if (intent != null) {
                Log.d(LOGTAG, "onCreate with intent: " + intent.getAction());
            }
            this.checkSelfPermission();
        } catch (Exception e) {
            Log.e(LOGTAG, "onCreate error: " + e.getMessage());
            e.printStackTrace();
            this.finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1) {
            try {
                // Empty grantResults, as after an interrupted request, falls through to the denial
                // path.
                for(int i = 0; i < grantResults.length; ++i) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED && permissions[i].equals("android.permission.READ_EXTERNAL_STORAGE")) {
                        Log.d(LOGTAG, "READ_EXTERNAL_STORAGE permission granted");
                        this.openView();
                        return;
                    }
                }

                Log.e(LOGTAG, "Storage permission denied");
                // Answered as a cancelled pick, so the page's file input is released.
                this.onActivityResult(REQ_CODE_SELECT_IMAGE, RESULT_CANCELED, null);
            } catch (Exception e) {
                Log.e(LOGTAG, "onRequestPermissionsResult : " + e.getMessage());
                this.finish();
            }

        }
    }

    void openView() {
        try {
            Intent i;

            // On API 30+ the document picker is used, with a persistable read grant asked for so
            // takePersistableUriPermission can succeed.
            if (Build.VERSION.SDK_INT >= 30) {
                // Android 11+: ACTION_OPEN_DOCUMENT 사용
                i = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                // 다중 MIME 타입 추가 지원
                String[] mimeTypes = {"image/jpeg", "image/png", "image/gif", "image/webp", "image/bmp"};
                i.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
                // 권한 플래그 추가
                i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                i.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
                Log.d(LOGTAG, "Using ACTION_OPEN_DOCUMENT for Android 11+");
            } else {
                // Android 10 이하: ACTION_GET_CONTENT 사용
                i = new Intent(Intent.ACTION_GET_CONTENT);
                i.setType("image/*");
                i.addCategory(Intent.CATEGORY_OPENABLE);
                String[] mimeTypes = {"image/jpeg", "image/png", "image/gif", "image/webp", "image/bmp"};
                i.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
                Log.d(LOGTAG, "Using ACTION_GET_CONTENT for Android 10 or lower");
            }

            this.startActivityForResult(i, REQ_CODE_SELECT_IMAGE);
        } catch (Exception e) {
            Log.e(LOGTAG, "openView : " + e.getMessage());
            this.finish();
        }

    }
}
