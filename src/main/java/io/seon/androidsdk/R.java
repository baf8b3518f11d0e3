package io.seon.androidsdk;

public final class R {
    public static final class bool {
        public static final int isTablet;
        static {
            isTablet = 2131034123;
        }

        private bool() {
        }
    }

    public static final class string {
        public static final int app_name = 2131755061;

        private string() {
        }
    }

    private R() {
    }
}
