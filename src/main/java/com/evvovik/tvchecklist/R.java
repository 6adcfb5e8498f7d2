package com.evvovik.tvchecklist;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class array {
        public static final int frequency_entries=0x7f040001;
        public static final int frequency_values=0x7f040000;
    }
    public static final class attr {
        public static final int adSize=0x7f010000;
        public static final int adUnitId=0x7f010001;
    }
    public static final class drawable {
        public static final int custom_button=0x7f020000;
        public static final int header_bg=0x7f020001;
        public static final int icon=0x7f020002;
        public static final int icon_check=0x7f020003;
        public static final int icon_heart=0x7f020004;
        public static final int icon_heart_reverse=0x7f020005;
        public static final int icon_star=0x7f020006;
        public static final int icon_star_reverse=0x7f020007;
        public static final int icon_tool=0x7f020008;
        public static final int icon_tool_reverse=0x7f020009;
        public static final int list_bg_checked=0x7f02000a;
        public static final int list_bg_checked_pressed=0x7f02000b;
        public static final int list_bg_checked_selector=0x7f02000c;
        public static final int list_bg_checked_unclickable=0x7f02000d;
        public static final int list_bg_unchecked=0x7f02000e;
        public static final int list_bg_unchecked_pressed=0x7f02000f;
        public static final int list_bg_unchecked_selector=0x7f020010;
        public static final int list_bg_unchecked_unclickable=0x7f020011;
        public static final int splash=0x7f020012;
        public static final int splash_bg=0x7f020013;
        public static final int tab_bg_header=0x7f020014;
        public static final int tab_bg_header_wide=0x7f020015;
        public static final int tab_bg_selected=0x7f020016;
        public static final int tab_bg_selector=0x7f020017;
        public static final int tab_bg_unselected=0x7f020018;
        public static final int tab_icon_heart_selector=0x7f020019;
        public static final int tab_icon_star_selector=0x7f02001a;
        public static final int tab_icon_tool_selector=0x7f02001b;
        public static final int tab_text_selector=0x7f02001c;
        public static final int tutorial_1=0x7f02001d;
        public static final int tutorial_2=0x7f02001e;
        public static final int tutorial_3=0x7f02001f;
    }
    public static final class id {
        public static final int BANNER=0x7f050000;
        public static final int IAB_BANNER=0x7f050002;
        public static final int IAB_LEADERBOARD=0x7f050003;
        public static final int IAB_MRECT=0x7f050001;
        public static final int adView=0x7f05001b;
        public static final int close_tutorial=0x7f050019;
        public static final int content_wrapper=0x7f050012;
        public static final int episode_list=0x7f05001c;
        public static final int episode_list_checkbox=0x7f05000a;
        public static final int episode_list_line1=0x7f050008;
        public static final int episode_list_line2=0x7f050009;
        public static final int episode_wrapper=0x7f05001a;
        public static final int list_tag_episode_id=0x7f050007;
        public static final int list_tag_show_id=0x7f050006;
        public static final int main_wrapper=0x7f05000b;
        public static final int row_container=0x7f05001d;
        public static final int search_container=0x7f05001e;
        public static final int show_detail_buttons=0x7f050014;
        public static final int show_detail_list=0x7f050015;
        public static final int show_detail_wrapper=0x7f050013;
        public static final int show_list_all=0x7f05001f;
        public static final int show_list_image=0x7f050005;
        public static final int show_list_name=0x7f050004;
        public static final int show_list_subscription=0x7f050021;
        public static final int shows_wrapper=0x7f05000c;
        public static final int subscription_wrapper=0x7f050020;
        public static final int tab_episode=0x7f05000d;
        public static final int tab_show=0x7f050011;
        public static final int tab_subscription=0x7f050010;
        public static final int tabsImage=0x7f05000e;
        public static final int tabsText=0x7f05000f;
        public static final int tutorial_1=0x7f050016;
        public static final int tutorial_2=0x7f050017;
        public static final int tutorial_3=0x7f050018;
    }
    public static final class layout {
        public static final int activity_main=0x7f030000;
        public static final int activity_options=0x7f030001;
        public static final int activity_showdetail=0x7f030002;
        public static final int activity_splash=0x7f030003;
        public static final int activity_tutorial=0x7f030004;
        public static final int view_episode=0x7f030005;
        public static final int view_listitem=0x7f030006;
        public static final int view_show=0x7f030007;
        public static final int view_subscription=0x7f030008;
    }
    public static final class string {
        public static final int about_url=0x7f060016;
        public static final int about_us=0x7f060012;
        public static final int all_checked=0x7f06001c;
        public static final int all_shows=0x7f060005;
        public static final int app_name=0x7f060000;
        public static final int bg_sync=0x7f060018;
        public static final int bg_sync_des=0x7f060026;
        public static final int check_all=0x7f06000a;
        public static final int clean=0x7f060013;
        public static final int clean_message=0x7f060014;
        public static final int clear=0x7f06000c;
        public static final int dialog_ok=0x7f060015;
        public static final int episodes=0x7f060002;
        public static final int how_to_use=0x7f06001e;
        public static final int load_fail=0x7f06000e;
        public static final int load_new_episodes=0x7f06000f;
        public static final int loading=0x7f06000d;
        public static final int more_apps=0x7f060011;
        public static final int my_subscription=0x7f060004;
        public static final int new_episode_update=0x7f060017;
        public static final int new_episodes=0x7f060006;
        public static final int no_subscription=0x7f06001b;
        public static final int notify_me=0x7f060019;
        public static final int old_episodes=0x7f060007;
        public static final int options_title=0x7f060010;
        public static final int search_for_shows=0x7f06000b;
        public static final int settings=0x7f060003;
        public static final int shows=0x7f060001;
        public static final int subscribe=0x7f060009;
        public static final int subscriptions=0x7f060008;
        public static final int sync_period=0x7f06001a;
        public static final int tutorial_1=0x7f06001f;
        public static final int tutorial_2=0x7f060020;
        public static final int tutorial_3=0x7f060021;
        public static final int tutorial_close=0x7f060023;
        public static final int tutorial_reminder=0x7f060022;
        public static final int updating_db=0x7f06001d;
        public static final int wifi_only=0x7f060024;
        public static final int wifi_only_des=0x7f060025;
    }
    public static final class style {
        public static final int Theme_Custom=0x7f070000;
    }
    public static final class styleable {
        public static final int[] com_google_ads_AdView={
            0x7f010000, 0x7f010001
        };
        public static final int com_google_ads_AdView_adSize=0;
        public static final int com_google_ads_AdView_adUnitId=1;
    };
}
