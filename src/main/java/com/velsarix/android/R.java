package com.velsarix.android;

public final class R {

    private R() {}

    public static final class bool {

        private bool() {}

        public static final int isTablet = 2131034125;
    }

    public static final class drawable {

        private drawable() {}

        public static final int ic_launcher_background = 2131231180;

        public static final int ic_launcher_foreground = 2131231181;

        public static final int ic_close = 2131231139;

        public static final int push_small_icon = 2131231544;
    }

    public static final class mipmap {

        private mipmap() {}

        public static final int ic_launcher = 2131755009;

        public static final int ic_launcher_foreground = 2131755010;

        public static final int ic_launcher_round = 2131755011;
    }
}
