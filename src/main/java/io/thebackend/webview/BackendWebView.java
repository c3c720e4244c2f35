/*
 * Drives an in-app WebView overlay on a host activity through one static instance returned by
 * getInstance. The caller sets mainActivity first and then calls openWebView. That stores the app
 * id and indate, builds the asset URLs, and on the host's UI thread adds a margin-framed layer
 * holding a WebView on top of the host's content. Page scripts use AndroidBridge to read those
 * values, switch pages, close the layer or start the file picker activity, whose result lands in
 * the public callback fields. closeWebView removes and destroys the WebView, after which
 * IsWebViewOpen reports false.
 */
package io.thebackend.webview;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

public class BackendWebView extends Activity {
    protected final static String LOGTAG = "BACKENDLOG";

    /**
     * Host activity whose UI thread and content view are used by every open, close and gallery
     * call; it must be set before any of them.
     */
    public static Activity mainActivity;

    // 싱글톤 인스턴스
    private static final BackendWebView ourInstance = new BackendWebView();

    private final Handler handler = new Handler();
    private WebSettings mWebSettings;
    private LinearLayout webLayout;
    public WebView webView;
    private String clientAppId = "";
    private String gamerIndate = "";
    private String webURLIndex = "BackendQuestionMain.html";
    private String webURLList = "BackendQuestionList.html";
    /**
     * 0 lets page file inputs open the picker and 1 refuses them; only setMaxFile changes it.
     */
    private int imageMaxCount = 0;

    /**
     * Pending answers for the page's file input, filled by the chooser here and answered and
     * cleared by BackendResultCallback.
     */
    public ValueCallback<Uri[]> filePathCallbackLollipop;
    public ValueCallback<Uri> filePathCallbackNormal;
    private static final int RC_FILE_CHOOSE = 2833;


    private class AndroidBridge {

        @JavascriptInterface
        public String GetGameId() {
            return clientAppId;
        }

        @JavascriptInterface
        public String GetGamerIndate() {
            return gamerIndate;
        }

        @JavascriptInterface
        public void ChangeIndexScene() {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    // Loads the full asset URL built by openWebView; before openWebView runs, this
                    // field holds only the bare file name.
                    webView.loadUrl(webURLIndex);
                }
            });
        }

        @JavascriptInterface
        public void ChangeListScene() {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl(webURLList);
                }
            });
        }

        @JavascriptInterface
        public void ClosePanel() {
            // Moved off the bridge thread; closeWebView itself also runs its work on the host's UI
            // thread.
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
            // Any nonzero index counts as 1 and refuses later file inputs.
            if (index == 0) {
                imageMaxCount = 0;
            } else {
                imageMaxCount = 1;
            }
        }
    }


    /**
     * Private, so the object made eagerly for getInstance is the only instance other code can
     * reach.
     */
    private BackendWebView() {
        Log.i(LOGTAG, "Created BackendWebViewPlugin");
    }

    // 싱글톤 인스턴스를 반환한다.
    public static BackendWebView getInstance() {
        return ourInstance;
    }

    public boolean IsSdkVersionPossible() {

        // openWebView refuses to run below API 24.
        if (Build.VERSION.SDK_INT >= 24) {
            return true;
        } else {
            return false;
        }
    }

    public boolean IsWebViewOpen() {
        if (webView != null) {
            return true;
        } else {
            return false;
        }
    }

    public void LogError(final String funcName, final String errorContext) {
        Log.e(LOGTAG, funcName + " : " + errorContext);
    }

    /**
     * Runs the teardown on the host's UI thread, so webView stays non-null and IsWebViewOpen stays
     * true until the posted work runs. With no open layer nothing is done.
     */
    public void closeWebView() {
        try {
            mainActivity.runOnUiThread(new Runnable() {
                public void run() {
                    //WebView가 열려있다면
                    if (webLayout != null) {
                        webLayout.removeAllViews();
                        webLayout.setVisibility(View.GONE);
                        ((ViewGroup) webLayout.getParent()).removeView(webLayout);
                        // Destroyed after the layer is detached from its parent, so the WebView is
                        // no longer in the view tree when it is freed.
                        webView.destroy();
                        webLayout = null;
                        webView = null;
                    }
                }
            });
        } catch (Exception e) {
            LogError("closeWebView", e.toString());
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void openGallery() {
        mainActivity.runOnUiThread(new Runnable() {
            public void run() {
                Intent intent = new Intent(mainActivity, BackendResultCallback.class);
                mainActivity.startActivity(intent);
            }
        });
    }

    public void openWebView(final String fileDir, final String appId, final String inDate, final int left, final int top, final int right, final int bottom) {
        try {
            if (!IsSdkVersionPossible()) {
                LogError("openWebView", Build.VERSION.SDK_INT + " Version is not support");
                return;
            }

            // Stored before the UI work so the bridge can return them once the page asks.
            clientAppId = appId;
            gamerIndate = inDate;

            //웹뷰를 읽을 URL을 세팅한다.
            String filePath = "file:///android_asset" + fileDir;
            webURLIndex = filePath + "BackendQuestionMain.html";
            webURLList = filePath + "BackendQuestionList.html";

            mainActivity.runOnUiThread(new Runnable() {
                public void run() {
                    //WebView가 열려있지 않다면
                    if (webLayout == null) {
                        // Only one layer exists at a time; a second open while one is showing just
                        // logs and keeps the old one.
                        webLayout = new LinearLayout(mainActivity);
                        webLayout.setOrientation(LinearLayout.VERTICAL);

                        //화면의 가장 앞에 웹뷰계층을 추가한다.
                        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                        param.setMargins(left, top, right, bottom);
                        // Added on top of the host's existing content rather than in place of it.
                        mainActivity.addContentView(webLayout, param);

                        if (webView == null) {
                            webView = new WebView(mainActivity);
                        }

                        webView.setWebChromeClient(new WebChromeClient() {
                            @Override
                            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback, FileChooserParams fileChooserParams) {
                                // Returns true when this code takes over the callback, and false
                                // when uploads are refused so WebView handles the request by
                                // default. A pending earlier callback is cancelled with null
                                // first.
                                if (imageMaxCount == 0) {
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
                        });

                        // 웹뷰는 레이아웃과 같은 LayoutParams를 사용한다.
                        param.weight = 1;
                        // Weight 1 lets the WebView fill the vertical layer.
                        webView.setLayoutParams(param);

                        //웹뷰를 읽을 URL을 세팅한다.
                        webView.loadUrl(webURLIndex);

                        // 여기서 웹뷰 세팅을 해준다.
                        mWebSettings = webView.getSettings();
                        // Pages load without cache, scripts run for the bridge, and file pages
                        // cannot read other files or other origins.
                        mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
                        mWebSettings.setJavaScriptEnabled(true);
                        mWebSettings.setAllowFileAccessFromFileURLs(false);
                        mWebSettings.setAllowUniversalAccessFromFileURLs(false);

                        webView.addJavascriptInterface(new AndroidBridge(), "WebView");

                        //받아둔 WebView를 보이게 한다.
                        webLayout.addView(webView);
                    } else {
                        LogError("showWebView", "WebView is already open");
                    }
                }
            });
        } catch (Exception e) {
            LogError("showWebView", e.toString());
            e.printStackTrace();
        }
    }
}
