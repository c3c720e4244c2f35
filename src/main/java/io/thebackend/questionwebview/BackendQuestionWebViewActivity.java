/*
 * Shows a full-screen activity with a black bar holding a close button above a WebView that loads
 * HTML pages from a folder given by the BackendQuestionWebView singleton. onCreate stores itself
 * in that singleton and reads the margins and the two layout weights from it. It then builds the
 * bar and the web layer and adds both to its content view. Pages call back through a JavaScript
 * object named WebView to read the app id and gamer indate, switch between the main and list
 * pages, close the panel or open the gallery. File inputs in the page park their callback in this
 * activity's public fields and start a separate file-loading activity, and closing tells the
 * singleton's Unity callback before the activity finishes.
 */
package io.thebackend.questionwebview;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

public class BackendQuestionWebViewActivity extends Activity {

    private WebSettings mWebSettings;
    private final String LOGTAG = "BACKEND_QUESTION_LOG_2";
    private final Handler handler = new Handler();
    private LinearLayout mainLayout;
    private LinearLayout buttonLayout;
    private LinearLayout webLayout;
    public WebView webView;

    private final String webURLIndex = "BackendQuestionMain.html";
    private final String webURLList = "BackendQuestionList.html";

    /**
     * Pending answers for the page's file input, one for the newer chooser path and one for the
     * older path; a new request first answers the old one with null.
     */
    public ValueCallback<Uri[]> filePathCallbackLollipop;
    public ValueCallback<Uri> filePathCallbackNormal;

    /**
     * 0 lets page file inputs open the gallery and 1 makes them refused; only the page changes it,
     * through setMaxFile.
     */
    private int imageMaxCount = 0;


    /**
     * Exposed to page scripts under the name WebView. Its methods are called on a WebView
     * background thread, so any that touch views or the activity hand the work to the main thread
     * first.
     */
    private class AndroidBridge {

        @JavascriptInterface
        public String GetGameId() {
            // Read from the singleton on each call, so the page gets whatever is stored there at
            // the moment it asks.
            return BackendQuestionWebView.getInstance().clientAppId;
        }

        @JavascriptInterface
        public String GetGamerIndate() {
            return BackendQuestionWebView.getInstance().gamerInDate;
        }

        @JavascriptInterface
        public void ChangeIndexScene() {
            // loadUrl must run on the thread that owns the WebView, so the load is posted to it.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl(BackendQuestionWebView.getInstance().filePath + webURLIndex);
                }
            });
        }

        @JavascriptInterface
        public void ChangeListScene() {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl(BackendQuestionWebView.getInstance().filePath + webURLList);
                }
            });
        }

        @JavascriptInterface
        public void ClosePanel() {
            // Posted through the activity's handler so closeWebView, which removes views and
            // finishes the activity, runs on the main thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    closeWebView();
                }
            });
        }

        @JavascriptInterface
        public void OpenGallery() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    openGallery();
                }
            });
        }

        @JavascriptInterface
        public void setMaxFile(final int index) {
            // Any nonzero index counts as 1; for example 3 gives imageMaxCount 1 and disables the
            // chooser.
            if (index == 0) {
                imageMaxCount = 0;
            } else {
                imageMaxCount = 1;
            }
        }
    }

    /**
     * Builds the top bar. Its height is 0 with a weight, so it shares the vertical space with the
     * web layer; with buttonWeight 1 and a web weight of 9 the bar gets one tenth of the height.
     */
    private void setButtonLayout(float buttonWeight) {
        buttonLayout = new LinearLayout(this);
        buttonLayout.setBackgroundColor(Color.BLACK);
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        buttonLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, buttonWeight));

        // 여기서 최종적으로 X 버튼이 표시될 부분을 바인딩 한다.
        final LinearLayout buttonInnerLayout = new LinearLayout(this);

        // 버튼 생성
        final Button closeButton = new Button(this);

        // 레이아웃 높이가 정해진 뒤 버튼 크기를 높이에 맞춘다.
        buttonLayout.post(new Runnable() {
            @Override
            public void run() {
                // Runs after layout, when the bar has a real height; read before layout it would
                // be 0. For a 120 px bar the inner box is 120 px wide and the button is 60 by 60.
                int btnSize = buttonLayout.getHeight();
                buttonLayout.setGravity(Gravity.RIGHT);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(btnSize, ViewGroup.LayoutParams.MATCH_PARENT);
                buttonInnerLayout.setLayoutParams(params);

                buttonInnerLayout.setGravity(Gravity.CENTER);

                int offset = (int)(btnSize * 0.5);
                LinearLayout.LayoutParams xButtonLayoutParm = new LinearLayout.LayoutParams(offset, offset);
                closeButton.setLayoutParams(xButtonLayoutParm);
            }
        });

        // addView에 바인딩한 버튼 추가
        buttonLayout.addView(buttonInnerLayout);

        closeButton.setBackgroundColor(Color.TRANSPARENT);
        closeButton.setBackgroundResource(R.drawable.x_button);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The X button takes the same close path as the page's ClosePanel call.
                closeWebView();
            }
        });

        // 바인딩한 버튼에 버튼 추가
        buttonInnerLayout.addView(closeButton);
    }

    /**
     * Builds the web layer with its own weight, sets up the WebView and loads the main page. On
     * any failure it reports the message to the Unity callback and finishes the activity.
     */
    private void setWebViewLayout(float webViewweight) {
        try {
            webLayout = new LinearLayout(this);
            webLayout.setOrientation(LinearLayout.VERTICAL);

            LinearLayout.LayoutParams webLayoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, webViewweight);
            webLayout.setLayoutParams(webLayoutParam);

            webView = new WebView(this);
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                    // Page console output goes to logcat with its level and source, and default
                    // handling then continues.
                    Log.d("ConsoleLog", consoleMessage.message() + "\n" + consoleMessage.messageLevel() + "\n" + consoleMessage.sourceId());
                    return super.onConsoleMessage(consoleMessage);
                }

                @Override
                public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback, FileChooserParams fileChooserParams) {
                    // Returning true tells WebView this code will answer the callback; when
                    // uploads are refused, returning false leaves the request to WebView's default
                    // handling.
                    if (imageMaxCount == 0) {
                        // An unanswered earlier request is cancelled with null first, so only one
                        // callback is pending at a time.
                        if (filePathCallbackLollipop != null) {
                            filePathCallbackLollipop.onReceiveValue(null);
                            filePathCallbackLollipop = null;
                        }
                        filePathCallbackLollipop = callback;
                        openGallery();
                    } else {
                        return false;
                    }
                    return true;
                }

                // 구버전 WebView용 파일 선택
                public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                    // The shorter forms fill in empty accept and capture values and pass on to the
                    // three-argument form.
                    this.openFileChooser(uploadMsg, "", "");
                }

                public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                    this.openFileChooser(uploadMsg, acceptType, "");
                }

                public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                    // Only when uploads are allowed is the callback stored and the gallery opened;
                    // otherwise nothing is done with uploadMsg.
                    if (imageMaxCount == 0) {
                        if (filePathCallbackNormal != null) {
                            filePathCallbackNormal.onReceiveValue(null);
                            filePathCallbackNormal = null;
                        }
                        filePathCallbackNormal = uploadMsg;
                        openGallery();
                    }
                }
            });

            // 여기서 웹뷰 세팅을 해준다.
            mWebSettings = webView.getSettings();
            // No caching, so each load reads the pages fresh. Scripts are on for the bridge, and
            // file URLs may load but may not read other files or other origins. HTTP content is
            // never mixed into HTTPS pages.
            mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            mWebSettings.setJavaScriptEnabled(true);
            mWebSettings.setAllowFileAccess(true);
            mWebSettings.setAllowFileAccessFromFileURLs(false);
            mWebSettings.setAllowUniversalAccessFromFileURLs(false);
            mWebSettings.setAllowContentAccess(true);
            mWebSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

            // Bound before the first loadUrl so the page can call it as soon as its scripts run.
            webView.addJavascriptInterface(new AndroidBridge(), "WebView");

            // 웹뷰를 읽을 URL을 세팅한다.
            webView.loadUrl(BackendQuestionWebView.getInstance().filePath + webURLIndex);
            webLayout.addView(webView);

        } catch (Exception e) {
            // 오류 로그
            Log.e(LOGTAG, "onCreate : " + e.getMessage());
            // The message goes to the Unity callback before finishing, so the caller learns the
            // panel did not open.
            BackendQuestionWebView.getInstance().unityCallback.onError(e.getMessage());
            finish();
        }
    }
    /**
     * Tears down the web layer if there is one, tells Unity the view closed, and finishes in
     * finally so the activity closes even when the callback throws. A second call skips the
     * teardown but notifies Unity again.
     */
    public void closeWebView() {
        try {
            if (webLayout != null) {   //WebView가 열려 있다면
                webLayout.removeAllViews();
                webLayout.setVisibility(View.GONE);
                webLayout = null;
                webView = null;
            }
            // 유니티에 창이 닫혔음을 알린다.
            BackendQuestionWebView.getInstance().unityCallback.onCloseQuestionView();
        } catch (Exception e) {
            // 오류 로그
            Log.e(LOGTAG, "closeWebView : " + e.getMessage());
        } finally {
            finish();
        }
    }

     @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // 새로운 화면을 띄운다는 신호가 왔을때 화면을 꾸며주는 소스
            if (this.getIntent() != null) {
                Log.d(LOGTAG, "onCreate with intent");
            }
            // 생성된 Activity의 Reference를 Instance에 저장한다.
            BackendQuestionWebView.getInstance().backendQuestionWebViewActivity = this;

            mainLayout = new LinearLayout(this);
            mainLayout.setOrientation(LinearLayout.VERTICAL);
            // fillparent 값을 들어오는 WebView Margin 크기에 따라 조절이 필요함
            LinearLayout.LayoutParams mainLayoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            Rect rect = BackendQuestionWebView.getInstance().webViewMarginRect;
            // The margins are set on mainLayoutParam, the params passed to addContentView; those
            // take the place of the ones set on mainLayout on the next line.
            mainLayoutParam.setMargins(rect.left, rect.top, rect.right, rect.bottom);
            mainLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            //Backend Button
            setButtonLayout(BackendQuestionWebView.getInstance().buttonWeight);

            //Backend WebView
            setWebViewLayout(BackendQuestionWebView.getInstance().questionViewWeight);

            //레이아웃 추가 작업
            mainLayout.addView(buttonLayout);
            // The web layer is added after the bar, so the bar sits above the page in the vertical
            // layout.
            mainLayout.addView(webLayout);
            this.addContentView(mainLayout, mainLayoutParam);
        } catch (Exception e) {
            // 오류 로그
            Log.e(LOGTAG, "onCreate : " + e.getMessage());
            BackendQuestionWebView.getInstance().unityCallback.onError(e.getMessage());
            e.printStackTrace();
            finish();
        }
    }

    /**
     * Starts one of two file-loading activities, the API 33 variant on Android 13 and later and
     * the older one below that; no result is awaited here.
     */
    public void openGallery(){

        Intent intent;

        if (Build.VERSION.SDK_INT >= 33) {
            intent = new Intent(this, BackendQuestionFileLoadAPI33.class);
        } else {
            intent = new Intent(this, BackendQuestionFileLoad.class);
        }

        startActivity(intent);
    }
}
