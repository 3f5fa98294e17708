package com.draretia.hennadesign;

public final class R {
    public static final class array {
        public static final int code=0x7f0a0000;
        public static final int list_item_thumb=0x7f0a0003;
        public static final int list_room=0x7f0a0001;
        public static final int list_room_id=0x7f0a0002;
    }
    public static final class attr {
    }
    public static final class bool {
        public static final int appirator_test_mode=0x7f070000;
        public static final int ga_autoActivityTracking=0x7f070001;
        public static final int ga_reportUncaughtExceptions=0x7f070002;
    }
    public static final class color {
        public static final int appirator_button_end_color=0x7f080001;
        public static final int appirator_button_start_color=0x7f080000;
        public static final int appirator_button_text_color=0x7f080002;
        public static final int rb_content_text=0x7f080003;
    }
    public static final class dimen {
        public static final int album_list_width=0x7f090004;
        public static final int gallery_item_height=0x7f090001;
        public static final int gallery_item_width=0x7f090000;
        public static final int theumb_layout=0x7f090003;
        public static final int thumb_size=0x7f090002;
    }
    public static final class drawable {
        public static final int banner_green=0x7f020000;
        public static final int bg_grey_circle=0x7f020001;
        public static final int bg_rb_blue_sel=0x7f020002;
        public static final int bg_rb_content_sel=0x7f020003;
        public static final int bg_rb_green_sel=0x7f020004;
        public static final int bg_rb_orange_sel=0x7f020005;
        public static final int bg_rb_red_sel=0x7f020006;
        public static final int bg_white_circle=0x7f020007;
        public static final int blue=0x7f020008;
        public static final int blue_fill=0x7f02002f;
        public static final int blue_fill_lt=0x7f020033;
        public static final int blue_unsel=0x7f020009;
        public static final int bridal=0x7f02000a;
        public static final int button_appirator=0x7f02000b;
        public static final int drawer_shadow=0x7f02000c;
        public static final int e_mail=0x7f02000d;
        public static final int feedback=0x7f02000e;
        public static final int green=0x7f02000f;
        public static final int green_fill=0x7f02002e;
        public static final int green_fill_lt=0x7f020032;
        public static final int green_unsel=0x7f020010;
        public static final int heart=0x7f020011;
        public static final int heart_unsel=0x7f020012;
        public static final int ic_drawer=0x7f020013;
        public static final int ic_facebook=0x7f020014;
        public static final int ic_launcher=0x7f020015;
        public static final int ic_popup_sync_1=0x7f020016;
        public static final int icon_garden=0x7f020017;
        public static final int latest=0x7f020018;
        public static final int mail=0x7f020019;
        public static final int mybook=0x7f02001a;
        public static final int orage=0x7f02001b;
        public static final int orage_unsel=0x7f02001c;
        public static final int orange=0x7f02001d;
        public static final int orange_fill=0x7f020031;
        public static final int orange_fill_lt=0x7f020035;
        public static final int orange_unsel=0x7f02001e;
        public static final int party=0x7f02001f;
        public static final int photo=0x7f020020;
        public static final int picture_frame=0x7f020021;
        public static final int picture_frame_default=0x7f020022;
        public static final int picture_frame_pressed=0x7f020023;
        public static final int picture_frame_selected=0x7f020024;
        public static final int rating=0x7f020025;
        public static final int red=0x7f020026;
        public static final int red_fill=0x7f020030;
        public static final int red_fill_lt=0x7f020034;
        public static final int red_unsel=0x7f020027;
        public static final int sel=0x7f020028;
        public static final int simple=0x7f020029;
        public static final int strip=0x7f02002a;
        public static final int traditional=0x7f02002b;
        public static final int trans=0x7f02002d;
        public static final int unsel=0x7f02002c;
    }
    public static final class id {
        public static final int EditText01=0x7f0c0027;
        public static final int adView=0x7f0c0013;
        public static final int bn_load_more=0x7f0c000e;
        public static final int cancel=0x7f0c000b;
        public static final int five=0x7f0c0020;
        public static final int fl_touchImageHolder=0x7f0c000f;
        public static final int fl_touchViewContainer=0x7f0c0004;
        public static final int four=0x7f0c001d;
        public static final int gallery=0x7f0c0002;
        public static final int gv_album=0x7f0c000d;
        public static final int image_detail_container=0x7f0c0000;
        public static final int image_list=0x7f0c0001;
        public static final int itemFive=0x7f0c0022;
        public static final int itemFour=0x7f0c001f;
        public static final int itemOne=0x7f0c0016;
        public static final int itemThree=0x7f0c001c;
        public static final int itemTwo=0x7f0c0019;
        public static final int iv_content=0x7f0c0029;
        public static final int iv_fav=0x7f0c0010;
        public static final int iv_itemFive=0x7f0c0021;
        public static final int iv_itemFour=0x7f0c001e;
        public static final int iv_itemOne=0x7f0c0015;
        public static final int iv_itemThree=0x7f0c001b;
        public static final int iv_itemTwo=0x7f0c0018;
        public static final int iv_myideabook=0x7f0c0024;
        public static final int iv_share=0x7f0c0011;
        public static final int iv_touchView=0x7f0c0005;
        public static final int iv_wallpaper=0x7f0c0012;
        public static final int layout2=0x7f0c0026;
        public static final int ll_page_loc=0x7f0c0003;
        public static final int lv_content=0x7f0c0007;
        public static final int ly_grid=0x7f0c000c;
        public static final int menu_item_review=0x7f0c002a;
        public static final int message=0x7f0c0008;
        public static final int mybook=0x7f0c0023;
        public static final int myideabook=0x7f0c0025;
        public static final int one=0x7f0c0014;
        public static final int pb_progress=0x7f0c0006;
        public static final int rate=0x7f0c0009;
        public static final int rateLater=0x7f0c000a;
        public static final int three=0x7f0c001a;
        public static final int two=0x7f0c0017;
        public static final int throbber=0x7f0c0028;
    }
    public static final class integer {
        public static final int appirator_days_before_reminding=0x7f060002;
        public static final int appirator_days_until_prompt=0x7f060000;
        public static final int appirator_launches_until_prompt=0x7f060001;
        public static final int gallery_col_count=0x7f060003;
        public static final int gallery_row_count=0x7f060004;
    }
    public static final class layout {
        public static final int activity_album_detail=0x7f030000;
        public static final int activity_album_list=0x7f030001;
        public static final int activity_image=0x7f030002;
        public static final int activity_main=0x7f030003;
        public static final int activity_main_tab=0x7f030004;
        public static final int activity_splash_screen=0x7f030005;
        public static final int appirater=0x7f030006;
        public static final int fragment_album_detail=0x7f030007;
        public static final int fragment_album_list=0x7f030008;
        public static final int gallery_1=0x7f030009;
        public static final int row=0x7f03000a;
        public static final int row_album_grid=0x7f03000b;
        public static final int simple_spinner_dropdown_item=0x7f03000c;
    }
    public static final class menu {
        public static final int activity_main=0x7f0b0000;
    }
    public static final class string {
        public static final int admob=0x7f04000b;
        public static final int app_name=0x7f040000;
        public static final int appirator_app_title=0x7f040001;
        public static final int appirator_market_url=0x7f040002;
        public static final int bridal=0x7f040013;
        public static final int drawer_close=0x7f040019;
        public static final int drawer_open=0x7f040018;
        public static final int exception_thrown=0x7f040017;
        public static final int feedback=0x7f040009;
        public static final int gallery_url=0x7f04001b;
        public static final int ga_trackingId=0x7f04000a;
        public static final int latest=0x7f040012;
        public static final int love=0x7f040008;
        public static final int menu_settings=0x7f04000d;
        public static final int mybook=0x7f040014;
        public static final int not_connected=0x7f040016;
        public static final int party=0x7f04000f;
        public static final int rate=0x7f040005;
        public static final int rate_cancel=0x7f040007;
        public static final int rate_later=0x7f040006;
        public static final int rate_message=0x7f040004;
        public static final int rate_title=0x7f040003;
        public static final int setas=0x7f040015;
        public static final int share=0x7f04001a;
        public static final int simple=0x7f040011;
        public static final int traditional=0x7f040010;
        public static final int version_code=0x7f04000c;
        public static final int wait=0x7f04000e;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f050000;
        /**  Application theme. 
         */
        public static final int AppTheme=0x7f050001;
        public static final int appiratorButton=0x7f050002;
    }
    public static final class styleable {
        public static final int[] Gallery1=new int[]{
            0x0101004c
        };
        public static final int Gallery1_android_galleryItemBackground=0;
    };
}
