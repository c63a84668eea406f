package de.beltarix.vimcar.googleconnector;

public final class R {
    public static final class attr {
        public static final int cameraBearing = 2130772075;
        public static final int cameraTargetLat = 2130772076;
        public static final int cameraTargetLng = 2130772077;
        public static final int cameraTilt = 2130772078;
        public static final int cameraZoom = 2130772079;
        public static final int circleCrop = 2130772073;
        public static final int imageAspectRatio = 2130772072;
        public static final int imageAspectRatioAdjust = 2130772071;
        public static final int liteMode = 2130772080;
        public static final int mapType = 2130772074;
        public static final int uiCompass = 2130772081;
        public static final int uiMapToolbar = 2130772089;
        public static final int uiRotateGestures = 2130772082;
        public static final int uiScrollGestures = 2130772083;
        public static final int uiTiltGestures = 2130772084;
        public static final int uiZoomControls = 2130772085;
        public static final int uiZoomGestures = 2130772086;
        public static final int useViewLifecycle = 2130772087;
        public static final int zOrderOnTop = 2130772088;
    }
    public static final class color {
        public static final int common_action_bar_splitter = 2131558413;
        public static final int common_signin_btn_dark_text_default = 2131558414;
        public static final int common_signin_btn_dark_text_disabled = 2131558415;
        public static final int common_signin_btn_dark_text_focused = 2131558416;
        public static final int common_signin_btn_dark_text_pressed = 2131558417;
        public static final int common_signin_btn_default_background = 2131558418;
        public static final int common_signin_btn_light_text_default = 2131558419;
        public static final int common_signin_btn_light_text_disabled = 2131558420;
        public static final int common_signin_btn_light_text_focused = 2131558421;
        public static final int common_signin_btn_light_text_pressed = 2131558422;
        public static final int common_signin_btn_text_dark = 2131558454;
        public static final int common_signin_btn_text_light = 2131558455;
    }
    public static final class drawable {
        public static final int common_full_open_on_phone = 2130837628;
        public static final int common_ic_googleplayservices = 2130837629;
        public static final int common_signin_btn_icon_dark = 2130837630;
        public static final int common_signin_btn_icon_disabled_dark = 2130837631;
        public static final int common_signin_btn_icon_disabled_focus_dark = 2130837632;
        public static final int common_signin_btn_icon_disabled_focus_light = 2130837633;
        public static final int common_signin_btn_icon_disabled_light = 2130837634;
        public static final int common_signin_btn_icon_focus_dark = 2130837635;
        public static final int common_signin_btn_icon_focus_light = 2130837636;
        public static final int common_signin_btn_icon_light = 2130837637;
        public static final int common_signin_btn_icon_normal_dark = 2130837638;
        public static final int common_signin_btn_icon_normal_light = 2130837639;
        public static final int common_signin_btn_icon_pressed_dark = 2130837640;
        public static final int common_signin_btn_icon_pressed_light = 2130837641;
        public static final int common_signin_btn_text_dark = 2130837642;
        public static final int common_signin_btn_text_disabled_dark = 2130837643;
        public static final int common_signin_btn_text_disabled_focus_dark = 2130837644;
        public static final int common_signin_btn_text_disabled_focus_light = 2130837645;
        public static final int common_signin_btn_text_disabled_light = 2130837646;
        public static final int common_signin_btn_text_focus_dark = 2130837647;
        public static final int common_signin_btn_text_focus_light = 2130837648;
        public static final int common_signin_btn_text_light = 2130837649;
        public static final int common_signin_btn_text_normal_dark = 2130837650;
        public static final int common_signin_btn_text_normal_light = 2130837651;
        public static final int common_signin_btn_text_pressed_dark = 2130837652;
        public static final int common_signin_btn_text_pressed_light = 2130837653;
        public static final int ic_plusone_medium_off_client = 2130837749;
        public static final int ic_plusone_small_off_client = 2130837750;
        public static final int ic_plusone_standard_off_client = 2130837751;
        public static final int ic_plusone_tall_off_client = 2130837752;
    }
    public static final class id {
        public static final int adjust_height = 2131689494;
        public static final int adjust_width = 2131689495;
        public static final int hybrid = 2131689496;
        public static final int none = 2131689493;
        public static final int normal = 2131689482;
        public static final int satellite = 2131689497;
        public static final int terrain = 2131689498;
    }
    public static final class integer {
        public static final int google_play_services_version = 2131492865;
    }
    public static final class string {
        public static final int common_android_wear_notification_needs_update_text = 2131165198;
        public static final int common_android_wear_update_text = 2131165199;
        public static final int common_android_wear_update_title = 2131165200;
        public static final int common_google_play_services_enable_button = 2131165201;
        public static final int common_google_play_services_enable_text = 2131165202;
        public static final int common_google_play_services_enable_title = 2131165203;
        public static final int common_google_play_services_error_notification_requested_by_msg = 2131165204;
        public static final int common_google_play_services_install_button = 2131165205;
        public static final int common_google_play_services_install_text_phone = 2131165206;
        public static final int common_google_play_services_install_text_tablet = 2131165207;
        public static final int common_google_play_services_install_title = 2131165208;
        public static final int common_google_play_services_invalid_account_text = 2131165209;
        public static final int common_google_play_services_invalid_account_title = 2131165210;
        public static final int common_google_play_services_needs_enabling_title = 2131165211;
        public static final int common_google_play_services_network_error_text = 2131165212;
        public static final int common_google_play_services_network_error_title = 2131165213;
        public static final int common_google_play_services_notification_needs_installation_title = 2131165214;
        public static final int common_google_play_services_notification_needs_update_title = 2131165215;
        public static final int common_google_play_services_notification_ticker = 2131165216;
        public static final int common_google_play_services_sign_in_failed_text = 2131165217;
        public static final int common_google_play_services_sign_in_failed_title = 2131165218;
        public static final int common_google_play_services_unknown_issue = 2131165219;
        public static final int common_google_play_services_unsupported_text = 2131165220;
        public static final int common_google_play_services_unsupported_title = 2131165221;
        public static final int common_google_play_services_update_button = 2131165222;
        public static final int common_google_play_services_update_text = 2131165223;
        public static final int common_google_play_services_update_title = 2131165224;
        public static final int common_open_on_phone = 2131165225;
        public static final int common_signin_button_text = 2131165226;
        public static final int common_signin_button_text_long = 2131165227;
        public static final int commono_google_play_services_api_unavailable_text = 2131165228;
    }
    public static final class styleable {
        public static final int[] LoadingImageView = new int[] {2130772071, 2130772072, 2130772073};
        public static final int LoadingImageView_circleCrop = 2;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 0;
        public static final int[] MapAttrs = new int[] {2130772074, 2130772075, 2130772076, 2130772077, 2130772078, 2130772079, 2130772080, 2130772081, 2130772082, 2130772083, 2130772084, 2130772085, 2130772086, 2130772087, 2130772088, 2130772089};
        public static final int MapAttrs_cameraBearing = 1;
        public static final int MapAttrs_cameraTargetLat = 2;
        public static final int MapAttrs_cameraTargetLng = 3;
        public static final int MapAttrs_cameraTilt = 4;
        public static final int MapAttrs_cameraZoom = 5;
        public static final int MapAttrs_liteMode = 6;
        public static final int MapAttrs_mapType = 0;
        public static final int MapAttrs_uiCompass = 7;
        public static final int MapAttrs_uiMapToolbar = 15;
        public static final int MapAttrs_uiRotateGestures = 8;
        public static final int MapAttrs_uiScrollGestures = 9;
        public static final int MapAttrs_uiTiltGestures = 10;
        public static final int MapAttrs_uiZoomControls = 11;
        public static final int MapAttrs_uiZoomGestures = 12;
        public static final int MapAttrs_useViewLifecycle = 13;
        public static final int MapAttrs_zOrderOnTop = 14;
    }
}
