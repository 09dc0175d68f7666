package com.prilatec.sdk;

public final class R {
    public static final class string {
        public static int app_name = 2132082690;
        public static int hello_world = 2132082691;
        public static int action_settings = 2132082689;
    }
    public static final class drawable {
        public static int ic_launcher = 2131296257;
    }
    public static final class dimen {
        public static int activity_vertical_margin = 2131230722;
        public static int activity_horizontal_margin = 2131230721;
    }
}
