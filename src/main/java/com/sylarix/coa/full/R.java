package com.sylarix.coa.full;

public final class R {

    public static final class attr {
    }

    public static final class drawable {
        public static final int icon = 2130837504;
    }

    public static final class id {
        public static final int appIcon = 2131165197;
        public static final int description = 2131165203;
        public static final int gameview = 2131165185;
        public static final int image = 2131165192;
        public static final int layout_root = 2131165187;
        public static final int main = 2131165184;
        public static final int paused_text = 2131165204;
        public static final int playeredit = 2131165188;
        public static final int playerhint = 2131165189;
        public static final int playerok = 2131165190;
        public static final int progress_bar = 2131165202;
        public static final int progress_bar_frame = 2131165201;
        public static final int progress_text = 2131165198;
        public static final int progressbar = 2131165195;
        public static final int reslayout = 2131165191;
        public static final int statebutton = 2131165193;
        public static final int textdownload = 2131165194;
        public static final int textprogress = 2131165196;
        public static final int time_remaining = 2131165200;
        public static final int title = 2131165199;
        public static final int waitBuying = 2131165186;
    }

    public static final class layout {
        public static final int main = 2130903040;
        public static final int playername = 2130903041;
        public static final int resloading = 2130903042;
        public static final int status_bar_ongoing_event_progress_bar = 2130903043;
    }

    public static final class raw {
        public static final int banner_for_mail = 2130968576;
        public static final int splash = 2130968577;
    }

    public static final class string {
        public static final int UriAmazonMarketingXml = 2131034172;
        public static final int UriAmazonMpgUrlXml = 2131034173;
        public static final int app_name = 2131034135;
        public static final int billing_cant_connect = 2131034136;
        public static final int billling_not_supported = 2131034137;
        public static final int cancel = 2131034148;
        public static final int dlg_canceldownload = 2131034139;
        public static final int dlg_sdcard_notmounted = 2131034138;
        public static final int downloadcomplete = 2131034152;
        public static final int kilobytes_per_second = 2131034132;
        public static final int mail_getmore_amazon_recipient = 2131034171;
        public static final int mail_getmore_body_full = 2131034167;
        public static final int mail_getmore_recipient = 2131034166;
        public static final int mail_news_amazon_recipient = 2131034170;
        public static final int mail_news_body_full = 2131034164;
        public static final int mail_news_body_inapp = 2131034165;
        public static final int mail_news_subject = 2131034163;
        public static final int mail_noclients = 2131034155;
        public static final int mail_recipient = 2131034159;
        public static final int mail_splash_body_full = 2131034161;
        public static final int mail_splash_body_inapp = 2131034162;
        public static final int mail_splash_subject = 2131034160;
        public static final int mail_tf_body_full = 2131034157;
        public static final int mail_tf_body_inapp = 2131034158;
        public static final int mail_tf_subject = 2131034156;
        public static final int mail_title = 2131034154;
        public static final int no = 2131034147;
        public static final int notification_download_complete = 2131034112;
        public static final int notification_download_failed = 2131034113;
        public static final int ok = 2131034149;
        public static final int pausedownload = 2131034150;
        public static final int res_error_download = 2131034145;
        public static final int res_filename = 2131034140;
        public static final int res_md5 = 2131034141;
        public static final int res_text1 = 2131034143;
        public static final int res_text2 = 2131034144;
        public static final int res_totalMB = 2131034142;
        public static final int resumedownload = 2131034151;
        public static final int startgame = 2131034153;
        public static final int state_completed = 2131034119;
        public static final int state_connecting = 2131034117;
        public static final int state_downloading = 2131034118;
        public static final int state_failed = 2131034131;
        public static final int state_failed_cancelled = 2131034130;
        public static final int state_failed_fetching_url = 2131034128;
        public static final int state_failed_sdcard_full = 2131034129;
        public static final int state_failed_unlicensed = 2131034127;
        public static final int state_fetching_url = 2131034116;
        public static final int state_idle = 2131034115;
        public static final int state_paused_by_request = 2131034122;
        public static final int state_paused_need_cellular_permission = 2131034123;
        public static final int state_paused_network_setup_failure = 2131034121;
        public static final int state_paused_network_unavailable = 2131034120;
        public static final int state_paused_roaming = 2131034125;
        public static final int state_paused_sdcard_unavailable = 2131034126;
        public static final int state_paused_wifi_disabled = 2131034124;
        public static final int state_unknown = 2131034114;
        public static final int store_http_link = 2131034168;
        public static final int store_link = 2131034169;
        public static final int time_remaining = 2131034133;
        public static final int time_remaining_notification = 2131034134;
        public static final int yes = 2131034146;
    }

    public static final class style {
        public static final int ButtonBackground = 2131099651;
        public static final int NotificationText = 2131099648;
        public static final int NotificationTextShadow = 2131099649;
        public static final int NotificationTitle = 2131099650;
        public static final int Widget = 2131099652;
        public static final int Widget_ProgressBar = 2131099653;
        public static final int Widget_ProgressBar_Small = 2131099654;
    }
}
