package com.up91.common.AnalyticsModule;

public final class R {
    public static final class layout {
        public static final int analytics_custom_dialog_update_confirm=0x7f030014;
        public static final int umeng_common_download_notification=0x7f03011e;
        public static final int umeng_update_dialog=0x7f030120;
    }
    public static final class drawable {
        public static final int analytics_btn_submit_normal=0x7f020000;
        public static final int analytics_btn_submit_pressed=0x7f020001;
        public static final int analytics_btn_submit_selector=0x7f020002;
        public static final int umeng_common_gradient_green=0x7f0203a5;
        public static final int umeng_common_gradient_orange=0x7f0203a6;
        public static final int umeng_common_gradient_red=0x7f0203a7;
        public static final int umeng_update_btn_check_off_focused_holo_light=0x7f0203b1;
        public static final int umeng_update_btn_check_off_holo_light=0x7f0203b2;
        public static final int umeng_update_btn_check_off_pressed_holo_light=0x7f0203b3;
        public static final int umeng_update_btn_check_on_focused_holo_light=0x7f0203b4;
        public static final int umeng_update_btn_check_on_holo_light=0x7f0203b5;
        public static final int umeng_update_btn_check_on_pressed_holo_light=0x7f0203b6;
        public static final int umeng_update_button_cancel_bg_focused=0x7f0203b7;
        public static final int umeng_update_button_cancel_bg_normal=0x7f0203b8;
        public static final int umeng_update_button_cancel_bg_selector=0x7f0203b9;
        public static final int umeng_update_button_cancel_bg_tap=0x7f0203ba;
        public static final int umeng_update_button_check_selector=0x7f0203bb;
        public static final int umeng_update_button_close_bg_selector=0x7f0203bc;
        public static final int umeng_update_button_ok_bg_focused=0x7f0203bd;
        public static final int umeng_update_button_ok_bg_normal=0x7f0203be;
        public static final int umeng_update_button_ok_bg_selector=0x7f0203bf;
        public static final int umeng_update_button_ok_bg_tap=0x7f0203c0;
        public static final int umeng_update_close_bg_normal=0x7f0203c1;
        public static final int umeng_update_close_bg_tap=0x7f0203c2;
        public static final int umeng_update_dialog_bg=0x7f0203c3;
        public static final int umeng_update_title_bg=0x7f0203c4;
        public static final int umeng_update_wifi_disable=0x7f0203c5;
    }
    public static final class id {
        public static final int custom_dialog_update_btn_cancel=0x7f0d0086;
        public static final int custom_dialog_update_btn_continue=0x7f0d0085;
        public static final int custom_dialog_update_btn_ok=0x7f0d0087;
        public static final int custom_dialog_update_content=0x7f0d0083;
        public static final int custom_dialog_update_no_wifi_warn=0x7f0d0084;
        public static final int custom_dialog_update_sub_title=0x7f0d0082;
        public static final int custom_dialog_update_title=0x7f0d0081;
        public static final int umeng_common_icon_view=0x7f0d035e;
        public static final int umeng_common_notification=0x7f0d035a;
        public static final int umeng_common_notification_controller=0x7f0d0357;
        public static final int umeng_common_progress_bar=0x7f0d035d;
        public static final int umeng_common_progress_text=0x7f0d0356;
        public static final int umeng_common_rich_notification_cancel=0x7f0d0359;
        public static final int umeng_common_rich_notification_continue=0x7f0d0358;
        public static final int umeng_common_title=0x7f0d035b;
        public static final int umeng_update_content=0x7f0d036a;
        public static final int umeng_update_id_cancel=0x7f0d036d;
        public static final int umeng_update_id_check=0x7f0d036b;
        public static final int umeng_update_id_close=0x7f0d0369;
        public static final int umeng_update_id_ignore=0x7f0d036e;
        public static final int umeng_update_id_ok=0x7f0d036c;
        public static final int umeng_update_wifi_indicator=0x7f0d0368;
    }
    public static final class string {
        public static final int UMAppUpdate=0x7f060085;
        public static final int UMBreak_Network=0x7f06007d;
        public static final int UMDialog_InstallAPK=0x7f060089;
        public static final int UMGprsCondition=0x7f060083;
        public static final int UMIgnore=0x7f060087;
        public static final int UMNewVersion=0x7f06007f;
        public static final int UMNotNow=0x7f060086;
        public static final int UMTargetSize=0x7f060082;
        public static final int UMToast_IsUpdating=0x7f060088;
        public static final int UMUpdateCheck=0x7f06008a;
        public static final int UMUpdateContent=0x7f060080;
        public static final int UMUpdateNow=0x7f060084;
        public static final int UMUpdateSize=0x7f060081;
        public static final int UMUpdateTitle=0x7f06007e;
        public static final int custom_dialog_update_btn_continue_download=0x7f06006b;
        public static final int custom_dialog_update_foot_title=0x7f06006d;
        public static final int custom_dialog_update_sub_title=0x7f06006c;
        public static final int custom_dialog_update_title=0x7f06006a;
        public static final int custom_toast_no_update=0x7f060067;
        public static final int custom_toast_timeout=0x7f060068;
        public static final int custom_toast_updating=0x7f060069;
        public static final int umeng_common_action_cancel=0x7f060072;
        public static final int umeng_common_action_continue=0x7f060071;
        public static final int umeng_common_action_info_exist=0x7f06006e;
        public static final int umeng_common_action_pause=0x7f060070;
        public static final int umeng_common_download_failed=0x7f060078;
        public static final int umeng_common_download_finish=0x7f060079;
        public static final int umeng_common_download_notification_prefix=0x7f060073;
        public static final int umeng_common_icon=0x7f06007c;
        public static final int umeng_common_info_interrupt=0x7f06006f;
        public static final int umeng_common_network_break_alert=0x7f060077;
        public static final int umeng_common_patch_finish=0x7f06007a;
        public static final int umeng_common_pause_notification_prefix=0x7f060074;
        public static final int umeng_common_silent_download_finish=0x7f06007b;
        public static final int umeng_common_start_download_notification=0x7f060075;
        public static final int umeng_common_start_patch_notification=0x7f060076;
    }
}
