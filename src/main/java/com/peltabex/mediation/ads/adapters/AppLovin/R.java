package com.peltabex.mediation.ads.adapters.AppLovin;

public final class R {
    public static final class dimen {
        public static final int fab_margin = 0x7f050051;
    }

    public static final class drawable {
        public static final int ic_arrow_back_white_24dp = 0x7f060086;
        public static final int ic_arrow_forward_white_24dp = 0x7f060087;
        public static final int ic_close_white_24dp = 0x7f060088;
        public static final int ic_open_in_browser_white_24dp = 0x7f060089;
        public static final int ic_refresh_white_24dp = 0x7f06008e;
        public static final int ic_share_white_24dp = 0x7f06008f;
    }

    public static final class id {
        public static final int back_button = 0x7f070025;
        public static final int forward_button = 0x7f070044;
        public static final int refressh_button = 0x7f07006d;
        public static final int webview = 0x7f0700a3;
        public static final int webview_controls = 0x7f0700a4;
    }

    public static final class layout {
        public static final int activity_in_app_browser = 0x7f09001b;
    }

    public static final class string {
        public static final int app_name = 0x7f0c0021;
        public static final int title_activity_in_app_browser = 0x7f0c004e;
    }

    public static final class style {
        public static final int InAppBrowserTheme = 0x7f0d00a3;
    }
}
