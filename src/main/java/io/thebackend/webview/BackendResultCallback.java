/*
 * A short-lived activity that picks a file for the page shown by the BackendWebView singleton. On
 * creation it checks the storage permissions, asks for the missing ones below API 30, and
 * otherwise opens the system content picker for any type. The picker's result, or a refused
 * permission treated as a cancel, is handed to whichever of the singleton's two file callbacks is
 * pending. Both callbacks are then cleared and the activity finishes.
 */
package io.thebackend.webview;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebChromeClient;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class BackendResultCallback extends Activity {
    public final String LOGTAG = "BACKENDLOG_OnResult";
    /**
     * Request code for the picker; onActivityResult does not check it, so any result is treated as
     * the pick.
     */
    int REQ_CODE_SELECT_IMAGE = 0;

    public void checkSelfPermission() {

        try {
            // Missing permissions are joined with trailing spaces; with both missing, the string
            // holds two names and a final space, and it is trimmed and split back into a two-item
            // array for the request.
            String tempPermission = "";

            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                tempPermission += Manifest.permission.READ_EXTERNAL_STORAGE + " ";
            }
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                tempPermission += Manifest.permission.WRITE_EXTERNAL_STORAGE + " ";
            }

            // From API 30 the picker needs no storage permission, and WRITE_EXTERNAL_STORAGE is
            // not granted there, so the picker opens straight away.
            if (!TextUtils.isEmpty(tempPermission) && Build.VERSION.SDK_INT < 30) {
                // Request code 1 is the only one onRequestPermissionsResult acts on.
                ActivityCompat.requestPermissions(
                        this,
                        tempPermission.trim().split(" "),
                        1
                );
            } else {
                openView();
            }
        } catch (Exception e) {
            BackendWebView.getInstance().LogError("checkSelfPermission", e.toString());
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        try {
            // On success the older single-Uri callback gets the picked Uri and the newer array
            // callback gets the parsed result. Each is cleared after it is answered so it is never
            // answered twice.
            if (RESULT_OK == resultCode) {
                if (BackendWebView.getInstance().filePathCallbackNormal != null) {
                    BackendWebView.getInstance().filePathCallbackNormal.onReceiveValue(data.getData());
                    BackendWebView.getInstance().filePathCallbackNormal = null;
                }
                if (BackendWebView.getInstance().filePathCallbackLollipop == null) {
                    return;
                }

                BackendWebView.getInstance().filePathCallbackLollipop.onReceiveValue(
                        WebChromeClient.FileChooserParams.parseResult(resultCode, data)
                );
                BackendWebView.getInstance().filePathCallbackLollipop = null;
            } else {
                // Any other result answers both pending callbacks with null, which releases the
                // page's file input.
                if (BackendWebView.getInstance().filePathCallbackLollipop != null) {
                    BackendWebView.getInstance().filePathCallbackLollipop.onReceiveValue(null);
                    BackendWebView.getInstance().filePathCallbackLollipop = null;
                }
                if(BackendWebView.getInstance().filePathCallbackNormal != null) {
                    BackendWebView.getInstance().filePathCallbackNormal.onReceiveValue(null);
                    BackendWebView.getInstance().filePathCallbackNormal = null;
                }
            }
        } catch(Exception e) {
            BackendWebView.getInstance().LogError("onActivityResult", e.toString());
        } finally {
            // Finishes whatever the outcome, so the activity does not stay open after one pick.
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            checkSelfPermission();
        } catch (Exception e) {
            BackendWebView.getInstance().LogError("onCreate", e.toString());
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Both storage permissions must be granted to open the picker; if only one is granted, it
        // counts as a refusal.
        if (requestCode == 1) {
            try {
                boolean readImagePermission = false;
                boolean writeImagePermission = false;

                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        if (permissions[i].equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            readImagePermission = true;
                        }

                        if (permissions[i].contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            writeImagePermission = true;
                        }
                    }
                }

                if (readImagePermission == true && writeImagePermission == true) {
                    openView();
                } else {
                    // Answered as a cancelled pick, so the page's file input is released.
                    onActivityResult(REQ_CODE_SELECT_IMAGE, RESULT_CANCELED, null);
                }
            } catch (Exception e) {
                BackendWebView.getInstance().LogError("onRequestPermissionsResult", e.toString());
                e.printStackTrace();
            }
        }
    }

    void openView() {
        try {
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.setType("*/*");
            startActivityForResult(i, REQ_CODE_SELECT_IMAGE);
        } catch (Exception e) {
            BackendWebView.getInstance().LogError("openView", e.toString());
            e.printStackTrace();
        }
    }
}
