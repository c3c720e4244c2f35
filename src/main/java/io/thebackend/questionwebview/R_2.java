package io.thebackend.questionwebview;

public final class R_2 {
    private R_2() {
    }

    public static final class drawable {
        public static int x_button = 2131230933;
        private drawable() {
        }
    }
}
