/*
 * Holds shared state for the question web view in a static instance made with new, not started by
 * the system: the callback, app and gamer identifiers, an asset file URL, and layout margins and
 * weights. openWebView stores these and starts BackendQuestionWebViewActivity from the static
 * mainActivity, which must be set first. The file-load activities read
 * backendQuestionWebViewActivity through getInstance(), and closeWebView forwards to it.
 */
package io.thebackend.questionwebview;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;

public class BackendQuestionWebView extends Activity
{
    private final String LOGTAG = "BACKEND_QUESTION_LOG_1";

    private static final BackendQuestionWebView ourInstance = new BackendQuestionWebView();

    public BackendQuestionWebViewActivity backendQuestionWebViewActivity;
    public BackendQuestionWebViewCallback unityCallback;
    public String clientAppId = "";
    public String gamerInDate = "";

    public String filePath = "";

    /**
     * Margins and weights keep these defaults until setWebViewLayout replaces them.
     */
    public Rect webViewMarginRect = new Rect(0, 0, 0, 0);
    public int buttonWeight = 1;
    public int questionViewWeight = 11;

    public static Activity mainActivity = null;

    public static BackendQuestionWebView getInstance()
    {
        return ourInstance;
    }

    public BackendQuestionWebView()
    {
    }

    public void openWebView(String filePath, String clientAppId, String gamerInDate, BackendQuestionWebViewCallback callback)
    {
        try
        {
            this.filePath = "file:///android_asset" + filePath;
            this.clientAppId = clientAppId;
            this.gamerInDate = gamerInDate;
            this.unityCallback = callback;

            // A null mainActivity throws here; because the callback was already stored, the catch
            // can report the error to it.
            Intent intent = new Intent(mainActivity, BackendQuestionWebViewActivity.class);
            mainActivity.startActivity(intent);
        }
        catch (Exception e)
        {
            Log.e(LOGTAG, "openWebView : " + e.getMessage());
            unityCallback.onError(e.getMessage());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);

            Intent intent = getIntent();
            if (intent != null && intent.getExtras() != null) {
                Log.d(LOGTAG, "onCreate with intent extras");
            }
        } catch (Exception e) {
            Log.e(LOGTAG, "onCreate error: " + e.getMessage());
            e.printStackTrace();
        }
    }

    public void setWebViewLayout (int left, int top, int right, int bottom, int buttonWeight, int questionViewWeight)
    {
        this.webViewMarginRect = new Rect(left, top, right, bottom);
        this.buttonWeight = buttonWeight;
        this.questionViewWeight = questionViewWeight;
    }

    public void closeWebView()
    {
        try
        {
            // If the activity reference is null, the thrown exception is reported through
            // unityCallback.onError.
            backendQuestionWebViewActivity.closeWebView();
        }
        catch (Exception e)
        {
            Log.e(LOGTAG, "closeWebView : " + e.getMessage());
            unityCallback.onError(e.getMessage());
        }
    }
}
