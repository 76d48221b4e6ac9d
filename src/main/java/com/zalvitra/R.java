package com.zalvitra;

public final class R {
    private R() {}

    public static final class drawable {
        private drawable() {}
        public static int bg_chat_admin = 0x7F07007B;
        public static int bg_chat_user = 0x7F07007C;
        public static int bg_win_badge = 0x7F07007D;
        public static int tag = 0x7F070102;
        public static int logo = 0x7F0700B5;
        public static int status_gradient = 0x7F070101;
        public static int bg = 0x7F07007A;
        public static int splash_bg = 0x7F0700FE;
        public static int splash_gradient = 0x7F0700FF;
        public static int splash_logo = 0x7F070100;
        public static int ic_launcher_background = 0x7F0700AA;
        public static int ic_launcher_foreground = 0x7F0700AB;
    }

    public static final class id {
        private id() {}
        public static int layout_user = 0x7F0800F4;
        public static int text_msg_user = 0x7F0801DD;
        public static int text_time_user = 0x7F0801DF;
        public static int layout_admin = 0x7F0800F3;
        public static int admin_message = 0x7F08004D;
        public static int admin_image = 0x7F080049;
        public static int admin_link_btn = 0x7F08004B;
        public static int admin_link_btn_overlay = 0x7F08004C;
        public static int admin_image_layout = 0x7F08004A;
        public static int text_time_admin = 0x7F0801DE;
        public static int admin_title = 0x7F08004E;
        public static int text_msg_admin = 0x7F0801DC;
        public static int swipeContainer = 0x7F0801C3;
        public static int trans_root = 0x7F0801F0;
        public static int trans_title = 0x7F0801F1;
        public static int trans_message = 0x7F0801EF;
        public static int trans_amount = 0x7F0801EE;
        public static int win_notif_market = 0x7F080210;
        public static int win_notif_time = 0x7F080213;
        public static int win_notif_result = 0x7F080212;
        public static int win_notif_message = 0x7F080211;
        public static int win_notif_amount = 0x7F08020F;
        public static int notif_market = 0x7F08014C;
        public static int notif_details = 0x7F08014B;
        public static int webViewContainer = 0x7F08020C;
        public static int webProgressBar = 0x7F08020B;
        public static int mainRoot = 0x7F0800FF;
        public static int root_layout = 0x7F08017E;
        public static int splashRoot = 0x7F0801AB;
        public static int splashBg = 0x7F0801A9;
        public static int splashLogo = 0x7F0801AA;
        public static int splashTag = 0x7F0801AC;
        public static int statusBarBackground = 0x7F0801BD;
        public static int navigationBarBackground = 0x7F08013B;
    }

    public static final class raw {
        private raw() {}
        public static int notification = 0x7F0F0003;
        public static int message = 0x7F0F0002;
        public static int done = 0x7F0F0000;
        public static int splash = 0x7F0F0004;
    }

    public static final class layout {
        private layout() {}
        public static int activity_splash = 0x7F0B001D;
        public static int deposit_withdrawal = 0x7F0B0021;
        public static int activity_main = 0x7F0B001C;
        public static int admin_notification = 0x7F0B001E;
        public static int wining_notification = 0x7F0B0071;
        public static int live_chat_item = 0x7F0B0033;
        public static int custom_notification = 0x7F0B0020;
    }

    public static final class color {
        private color() {}
        public static int white = 0x7F050323;
        public static int pink = 0x7F050302;
        public static int dark_pink = 0x7F05003B;
        public static int green = 0x7F05006B;
        public static int lime_neon = 0x7F050071;
        public static int kalyan_red = 0x7F050070;
        public static int kalyan_brown = 0x7F05006F;
        public static int dp_dark_green = 0x7F050066;
        public static int royal_red = 0x7F050314;
        public static int royal_gold = 0x7F050312;
        public static int royal_gold_dark = 0x7F050313;
        public static int royal_dark_red = 0x7F050311;
        public static int royal_blue = 0x7F050310;
        public static int black = 0x7F050021;
        public static int purple_200 = 0x7F05030B;
        public static int purple_500 = 0x7F05030C;
        public static int purple_700 = 0x7F05030D;
        public static int teal_200 = 0x7F05031F;
        public static int teal_700 = 0x7F050320;
        public static int ic_launcher_background = 0x7F05006E;
    }

    public static final class string {
        private string() {}
        public static int gcm_defaultSenderId = 0x7F100047;
        public static int google_crash_reporting_api_key = 0x7F10004A;
        public static int project_id = 0x7F1000B8;
        public static int google_app_id = 0x7F100049;
        public static int google_storage_bucket = 0x7F10004B;
        public static int google_api_key = 0x7F100048;
        public static int app_name = 0x7F10001C;
    }

    public static final class mipmap {
        private mipmap() {}
        public static int ic_launcher_round = 0x7F0D0002;
        public static int ic_launcher = 0x7F0D0000;
        public static int ic_launcher_foreground = 0x7F0D0001;
    }

    public static final class style {
        private style() {}
        public static int SplashTheme = 0x7F110193;
        public static int Theme_App = 0x7F11020C;
        public static int Theme_SHREE_JI_MATKA = 0x7F110276;
    }

    public static final class xml {
        private xml() {}
        public static int backup_rules = 0x7F130000;
        public static int data_extraction_rules = 0x7F130001;
        public static int file_paths = 0x7F130002;
    }
}
