package com.peltabex.mediation.ads.adapters.UnityAds;

public final class R {
    public static final class drawable {
        public static final int ic_arrow_back_white_24dp = 2131099782;
        public static final int ic_arrow_forward_white_24dp = 2131099783;
        public static final int ic_close_white_24dp = 2131099784;
        public static final int ic_open_in_browser_white_24dp = 2131099785;
        public static final int ic_refresh_white_24dp = 2131099790;
        public static final int ic_share_white_24dp = 2131099791;
    }

    public static final class dimen {
        public static final int fab_margin = 2131034193;
    }

    public static final class id {
        public static final int back_button = 2131165221;
        public static final int forward_button = 2131165252;
        public static final int refressh_button = 2131165293;
        public static final int webview = 2131165347;
        public static final int webview_controls = 2131165348;
    }

    public static final class layout {
        public static final int activity_in_app_browser = 2131296283;
    }

    public static final class string {
        public static final int app_name = 2131492897;
        public static final int title_activity_in_app_browser = 2131492942;
    }

    public static final class style {
        public static final int InAppBrowserTheme = 2131558563;
    }
}
