package com.wn.http;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    /**
     * Style class containing style attributes
     */
    public static final class style {
        /**
         * Base application theme.
         */
        public static final int AppBaseTheme=0x7f0a0003;
        /**
         * Application theme.
         * All customizations that are NOT specific to a particular API-level can go here.
         */
        public static final int AppTheme=0x7f0a007a;
        /**
         * A theme with no title and no actionbar.
         * Should not use a transparent theme as this would not populate the area under
         * the action bar and status bar.
         */
        public static final int NoTitleBar=0x7f0a00ab;
    }
    public static final class string {
        /**
         * Default strings for your application.
         */
        public static final int action_settings=0x7f080016;
        public static final int app_name=0x7f080018;
        public static final int add=0x7f080017;
        public static final int error_creditcard=0x7f08001b;
        public static final int error_date=0x7f08001c;
        public static final int error_domain_not_valid=0x7f08001d;
        public static final int error_email=0x7f08001e;
        public static final int error_field=0x7f08001f;
        public static final int error_idcard_allowed=0x7f080020;
        public static final int error_int=0x7f080021;
        public static final int error_ip=0x7f080022;
        public static final int error_notvalid_personfullname=0x7f080023;
        public static final int error_notvalid_personname=0x7f080024;
        public static final int error_only_int_allowed=0x7f080025;
        public static final int error_only_numeric_digits_allowed=0x7f080026;
        public static final int error_only_numeric_digits_range_allowed=0x7f080027;
        public static final int error_only_standard_letters_are_allowed=0x7f080028;
        public static final int error_phone=0x7f080029;
        public static final int error_this_field_cannot_contain_special_character=0x7f08002a;
        public static final int error_url=0x7f08002b;
        public static final int hello_world=0x7f08002c;
        public static final int title_activity_edit=0x7f080053;
        public static final int title_activity_guide=0x7f080054;
        public static final int title_activity_m=0x7f080055;
        public static final int title_activity_new=0x7f080056;
        public static final int title_activity_splash=0x7f080057;
    }
    public static final class layout {
        public static final int activity_guide=0x7f040022;
        public static final int activity_main=0x7f040024;
        public static final int activity_splash=0x7f04002b;
        /**
         * for RadioGroup
         */
        public static final int cell_raido=0x7f040037;
        public static final int cell_select=0x7f040038;
        public static final int layout_popupdialog=0x7f040043;
        public static final int view_guide=0x7f04006e;
    }
    public static final class id {
        public static final int dialog_buttons=0x7f0e012b;
        public static final int dialog_content=0x7f0e012a;
        public static final int guideimg=0x7f0e016d;
        public static final int indicator_guide=0x7f0e00bd;
        public static final int radio=0x7f0e0069;
        public static final int select=0x7f0e00ff;
        public static final int viewpager_guide=0x7f0e00be;
    }
    public static final class drawable {
        public static final int clear_normal_list=0x7f02005a;
        public static final int guide01=0x7f020071;
        public static final int guide02=0x7f020072;
        public static final int guide03=0x7f020073;
        public static final int guide04=0x7f020074;
        public static final int new_bg=0x7f020092;
        public static final int splash=0x7f0200a5;
        public static final int super_qq=0x7f0200aa;
        public static final int vpi__tab_indicator=0x7f0200be;
        public static final int vpi__tab_selected_focused_holo=0x7f0200bf;
        public static final int vpi__tab_selected_holo=0x7f0200c0;
        public static final int vpi__tab_selected_pressed_holo=0x7f0200c1;
        public static final int vpi__tab_unselected_focused_holo=0x7f0200c2;
        public static final int vpi__tab_unselected_holo=0x7f0200c3;
        public static final int vpi__tab_unselected_pressed_holo=0x7f0200c4;
    }
    public static final class dimen {
        /**
         * Default screen margins, per the Android Design guidelines.
         */
        public static final int activity_horizontal_margin=0x7f090095;
        public static final int cell_padding=0x7f0900cc;
        public static final int cell_template_label_sp=0x7f0900cd;
        public static final int cell_template_medicine_list_sp=0x7f0900ce;
        public static final int cell_template_text_sp=0x7f0900cf;
        public static final int complexlist_padding=0x7f0900d0;
        public static final int date_width=0x7f0900d1;
        public static final int popupwindow_height=0x7f0900e6;
        public static final int popupwindow_title_sp=0x7f0900e7;
        public static final int popupwindow_width=0x7f0900e8;
        public static final int section_padding=0x7f0900e9;
        public static final int select_padding=0x7f0900ea;
        public static final int templatelist_padding=0x7f0900eb;
        public static final int time_width=0x7f0900ec;
    }
}
