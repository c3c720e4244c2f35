package io.thebackend.questionwebview;

/**
 * Handed in by the engine with openWebView: told of errors and of the inquiry screen closing.
 */
public interface BackendQuestionWebViewCallback {
    void onError(String message);

    void onCloseQuestionView();
}
