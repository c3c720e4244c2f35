/*
 * Image-picking activity for a web page's file input, with the same callback hand-off as
 * BackendQuestionFileLoad but a different permission gate. On API 33+ it checks READ_MEDIA_IMAGES,
 * below that READ_EXTERNAL_STORAGE, and requests the missing one with code 1 before openView can
 * run. openView always uses ACTION_GET_CONTENT. onActivityResult delivers the single returned URI
 * as a one-element array, or null on cancel, to the pending callback on
 * BackendQuestionWebViewActivity and then finishes.
 */
package io.thebackend.questionwebview;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class BackendQuestionFileLoadAPI33 extends Activity {
    private final String LOGTAG = "BACKEND_QUESTION_LOG_4";
    /**
     * Used both when launching the picker and for the synthetic cancel; onActivityResult ignores
     * the request code.
     */
    int REQ_CODE_SELECT_IMAGE = 0;


    public BackendQuestionFileLoadAPI33() {
    }

    /**
     * Both branches open the picker only when the permission is already granted; otherwise the
     * result comes back through onRequestPermissionsResult with code 1.
     */
    public void checkSelfPermission() {
        try {
            if (Build.VERSION.SDK_INT >= 33) {
                int permissionState = ContextCompat.checkSelfPermission(this, "android.permission.READ_MEDIA_IMAGES");
                // Without the grant the picker opens only from onRequestPermissionsResult.
                if (permissionState == PackageManager.PERMISSION_GRANTED) {
                    this.openView();
                } else {
                    String[] permissions = new String[]{"android.permission.READ_MEDIA_IMAGES"};
                    ActivityCompat.requestPermissions(this, permissions, 1);
                }
            } else {
                int storagePermissionState = ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE");
                if (storagePermissionState != PackageManager.PERMISSION_GRANTED) {
                    String[] storagePermissions = new String[]{"android.permission.READ_EXTERNAL_STORAGE"};
                    ActivityCompat.requestPermissions(this, storagePermissions, 1);
                } else {
                    this.openView();
                }
            }
        } catch (Exception e) {
            Log.e(LOGTAG, "checkSelfPermission : " + e.getMessage());
            this.finish();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        try {
            // A null activity field makes the accesses below throw; the catch logs it and finally
            // still finishes.
            BackendQuestionWebViewActivity activity = BackendQuestionWebView.getInstance().backendQuestionWebViewActivity;

            // A missing data intent is treated as a cancellation.
            if (resultCode == RESULT_OK && data != null) {
                // Only data.getData() is read, so a ClipData with several items is not consulted.
                if (activity.filePathCallbackLollipop != null) {
                    Uri selectedUri = data.getData();
                    if (selectedUri != null) {
                        try {
                            // 가능하면 영구 URI 권한 획득
                            int takeFlags = data.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION |
                                                            Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            if (takeFlags != 0) {
                                getContentResolver().takePersistableUriPermission(selectedUri, takeFlags);
                            }

                            Log.d(LOGTAG, "Selected image URI: " + selectedUri.toString());
                            // WebView에 URI 전달
                            activity.filePathCallbackLollipop.onReceiveValue(new Uri[]{selectedUri});
                        } catch (SecurityException e) {
                            // The URI is delivered whether or not the persistable grant succeeded,
                            // so the page receives the selection either way.
                            Log.w(LOGTAG, "Cannot take persistable permission for URI: " + selectedUri + ", " + e.getMessage());
                            // 권한을 획득할 수 없어도 WebView에 URI 전달 시도
                            activity.filePathCallbackLollipop.onReceiveValue(new Uri[]{selectedUri});
                        }
                    } else {
                        Log.w(LOGTAG, "URI is null");
                        // A result with no URI is answered like a cancellation.
                        activity.filePathCallbackLollipop.onReceiveValue(null);
                    }
                    // Cleared after every branch above so the callback is answered only once.
                    activity.filePathCallbackLollipop = null;
                }
            } else {
                // 사용자가 취소했거나 오류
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
            // Runs on every path, so the activity closes after any result or error.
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

            // On a fresh start the check is posted to the decor view and runs on the main thread
            // after onCreate returns; on re-creation it runs at once.
            if (savedInstanceState == null) {
                getWindow().getDecorView().post(new Runnable() {
                    @Override
                    public void run() {
                        checkSelfPermission();
                    }
                });
            } else {
                checkSelfPermission();
            }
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
                // The loop used matches the permission that checkSelfPermission requested for this
                // SDK level; empty results leave granted false.
                boolean granted = false;
                if (Build.VERSION.SDK_INT >= 33) {
                    for(int i = 0; i < grantResults.length; ++i) {
                        if (permissions[i].equals("android.permission.READ_MEDIA_IMAGES") && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            granted = true;
                            Log.d(LOGTAG, "READ_MEDIA_IMAGES permission granted");
                            break;
                        }
                    }
                } else {
                    for(int i = 0; i < grantResults.length; ++i) {
                        if (permissions[i].equals("android.permission.READ_EXTERNAL_STORAGE") && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            granted = true;
                            Log.d(LOGTAG, "READ_EXTERNAL_STORAGE permission granted");
                            break;
                        }
                    }
                }

                if (granted) {
                    this.openView();
                } else {
                    Log.e(LOGTAG, "Image access permission denied");
                    // Answered as a cancelled pick, so the page's file input is released.
                    this.onActivityResult(REQ_CODE_SELECT_IMAGE, RESULT_CANCELED, null);
                }
            } catch (Exception e) {
                Log.e(LOGTAG, "onRequestPermissionsResult : " + e.getMessage());
                this.finish();
            }

        }
    }

    /**
     * Always uses ACTION_GET_CONTENT, narrowed to five image MIME types, with read and persistable
     * grant flags; the result returns to onActivityResult.
     */
    void openView() {
        try {
            // ACTION_GET_CONTENT 사용
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.setType("image/*");
            i.addCategory(Intent.CATEGORY_OPENABLE);

            // 다중 MIME 타입 추가 지원
            String[] mimeTypes = {"image/jpeg", "image/png", "image/gif", "image/webp", "image/bmp"};
            i.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);

            // URI 권한 플래그 추가
            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            i.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);

            this.startActivityForResult(i, REQ_CODE_SELECT_IMAGE);
        } catch (Exception e) {
            Log.e(LOGTAG, "openView : " + e.getMessage());
            this.finish();
        }

    }
}
