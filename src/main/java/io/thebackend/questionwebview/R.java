package io.thebackend.questionwebview;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static int x_button = 2131230933;
        private drawable() {
        }
    }
}
