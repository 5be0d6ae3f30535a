package com.ali.member.third.ext;

public final class R {

    private R() {
        // no-op
    }

    public static final class style {
        private style() {
            // no-op
        }

        public static final int AppBaseTheme = 2131755015;

        public static final int AppTheme = 2131755016;

    }

    public static final class string {
        private string() {
            // no-op
        }

        public static final int app_name = 2131689595;

    }

}
