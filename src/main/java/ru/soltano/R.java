package ru.soltano;

@SuppressWarnings("all")
public final class R {
    public static final class array {
        public static final int pref_remove_titles = 0x7f050000;
        public static final int pref_remove_values = 0x7f050001;
    }

    public static final class attr {
        public static final int activeColor = 0x7f010003;
        public static final int activeType = 0x7f010009;
        public static final int centered = 0x7f010006;
        public static final int fadeOut = 0x7f010007;
        public static final int inactiveColor = 0x7f010004;
        public static final int inactiveType = 0x7f010008;
        public static final int maxValue = 0x7f010001;
        public static final int radius = 0x7f010005;
        public static final int sidebuffer = 0x7f010002;
        public static final int minValue = 0x7f010000;
        public static final int clipPadding = 0x7f01000b;
        public static final int footerTriangleHeight = 0x7f010013;
        public static final int textColor = 0x7f01000f;
        public static final int titlePadding = 0x7f01000a;
        public static final int selectedColor = 0x7f01000c;
        public static final int footerLineHeight = 0x7f010011;
        public static final int textSize = 0x7f010010;
        public static final int customTypeface = 0x7f010014;
        public static final int footerColor = 0x7f010012;
        public static final int selectedSize = 0x7f01000e;
        public static final int selectedBold = 0x7f01000d;
    }

    public static final class color {
        public static final int gray_color = 0x7f070005;
        public static final int link_color = 0x7f070003;
        public static final int list_bg = 0x7f070006;
        public static final int list_bg_1 = 0x7f070001;
        public static final int list_bg_2 = 0x7f070002;
        public static final int white_color = 0x7f070004;
        public static final int separator_color = 0x7f070000;
    }

    public static final class dimen {
        public static final int image_detail_pager_margin = 0x7f080002;
        public static final int image_thumbnail_size = 0x7f080000;
        public static final int image_thumbnail_spacing = 0x7f080001;
    }

    public static final class drawable {
        public static final int download_icon_14 = 0x7f020002;
        public static final int tab_focus = 0x7f02000d;
        public static final int download_item = 0x7f020004;
        public static final int ic_action_refresh = 0x7f020005;
        public static final int actionbar_shadow = 0x7f020000;
        public static final int ic_action_share = 0x7f020007;
        public static final int ic_home = 0x7f020008;
        public static final int ic_menu_share = 0x7f02000a;
        public static final int ic_action_search = 0x7f020006;
        public static final int download_icon_14_pressed = 0x7f020003;
        public static final int logo = 0x7f02000b;
        public static final int arrow_down_float = 0x7f020001;
        public static final int ic_launcher = 0x7f020009;
        public static final int navigation_bar = 0x7f02000c;
    }

    public static final class id {
        public static final int aboutMiddle = 0x7f060002;
        public static final int bigPhoto = 0x7f060018;
        public static final int btn_download = 0x7f06001b;
        public static final int fill = 0x7f060001;
        public static final int gallery = 0x7f060016;
        public static final int logo = 0x7f060013;
        public static final int newsBrief = 0x7f06001a;
        public static final int pager = 0x7f06000f;
        public static final int navigationTitle = 0x7f060015;
        public static final int newsDate = 0x7f06000c;
        public static final int stroke = 0x7f060000;
        public static final int bannerLayout = 0x7f060003;
        public static final int tabsLayout = 0x7f060010;
        public static final int updateButton = 0x7f060004;
        public static final int progress_bar = 0x7f060014;
        public static final int about = 0x7f06001d;
        public static final int min_value = 0x7f060007;
        public static final int viewflow = 0x7f060017;
        public static final int horizontal_pager = 0x7f060009;
        public static final int newsTitle = 0x7f06000a;
        public static final int imageView = 0x7f06000b;
        public static final int seek_bar = 0x7f060006;
        public static final int current_value = 0x7f060005;
        public static final int tabsText = 0x7f060011;
        public static final int max_value = 0x7f060008;
        public static final int news_list = 0x7f060012;
        public static final int newsMap = 0x7f06000e;
        public static final int newsPhoto = 0x7f060019;
        public static final int newsBody = 0x7f06000d;
        public static final int settings = 0x7f06001c;
    }

    public static final class layout {
        public static final int button_list_item = 0x7f030001;
        public static final int horizontal_pager_layout = 0x7f030003;
        public static final int image_detail_fragment = 0x7f030004;
        public static final int image_detail_pager = 0x7f030005;
        public static final int news_item_selector = 0x7f03000c;
        public static final int navigationbar = 0x7f030009;
        public static final int news_item_selector2 = 0x7f03000d;
        public static final int news_list_item = 0x7f03000f;
        public static final int news_tab_layout = 0x7f030010;
        public static final int about_layout = 0x7f030000;
        public static final int main = 0x7f030008;
        public static final int dialog_slider = 0x7f030002;
        public static final int news_details = 0x7f03000a;
        public static final int news_flow_layout = 0x7f03000b;
        public static final int list_layout = 0x7f030007;
        public static final int indicator = 0x7f030006;
        public static final int news_layout = 0x7f03000e;
    }

    public static final class menu {
        public static final int menu = 0x7f0b0000;
    }

    public static final class string {
        public static final int action_change_font = 0x7f090016;
        public static final int accessibility_update_btn = 0x7f09000a;
        public static final int app_logo = 0x7f090003;
        public static final int app_name = 0x7f090001;
        public static final int btn_load = 0x7f09000b;
        public static final int hello = 0x7f090000;
        public static final int lbl_no_conn = 0x7f09000d;
        public static final int menu_about = 0x7f09000f;
        public static final int news_dialog_btn_cancel = 0x7f090015;
        public static final int menu_settings = 0x7f09000e;
        public static final int pref_change_font_summary = 0x7f090018;
        public static final int news_dialog_btn_ok = 0x7f090014;
        public static final int app_package_name = 0x7f090002;
        public static final int lbl_load = 0x7f09000c;
        public static final int temp_about_part2 = 0x7f090011;
        public static final int pref_title = 0x7f09001b;
        public static final int tab_items = 0x7f090006;
        public static final int pref_remove_title = 0x7f090019;
        public static final int tab_events = 0x7f090005;
        public static final int accessibility_adv = 0x7f090008;
        public static final int accessibility_pict = 0x7f090009;
        public static final int pref_remove_summary = 0x7f09001a;
        public static final int tab_routes = 0x7f090007;
        public static final int temp_about_part1 = 0x7f090010;
        public static final int news_dialog_lbl = 0x7f090013;
        public static final int tab_auto = 0x7f090004;
        public static final int news_map_lbl = 0x7f090012;
        public static final int pref_change_font_title = 0x7f090017;
    }

    public static final class style {
        public static final int listItemBriefStyle = 0x7f0a0003;
        public static final int listItemTitleStyle = 0x7f0a0001;
        public static final int titleTitleStyle = 0x7f0a0002;
        public static final int listItemTextStyle = 0x7f0a0000;
        public static final int navigationBarCompat = 0x7f0a0006;
        public static final int newsTitleStyle = 0x7f0a0004;
        public static final int newsBodyStyle = 0x7f0a0005;
    }

    public static final class styleable {
        public static final int[] ru_soltano_ui_preference_SeekBarPreference = {0x7f010000, 0x7f010001};
        public static final int ru_soltano_ui_preference_SeekBarPreference_minValue = 0;
        public static final int ru_soltano_ui_preference_SeekBarPreference_maxValue = 1;
        public static final int[] CircleFlowIndicator = {0x7f010003, 0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007, 0x7f010008, 0x7f010009};
        public static final int CircleFlowIndicator_fadeOut = 4;
        public static final int CircleFlowIndicator_activeType = 6;
        public static final int CircleFlowIndicator_activeColor = 0;
        public static final int CircleFlowIndicator_radius = 2;
        public static final int CircleFlowIndicator_centered = 3;
        public static final int CircleFlowIndicator_inactiveColor = 1;
        public static final int CircleFlowIndicator_inactiveType = 5;
        public static final int[] TitleFlowIndicator = {0x7f01000a, 0x7f01000b, 0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f, 0x7f010010, 0x7f010011, 0x7f010012, 0x7f010013, 0x7f010014};
        public static final int TitleFlowIndicator_footerTriangleHeight = 9;
        public static final int TitleFlowIndicator_textColor = 5;
        public static final int TitleFlowIndicator_selectedBold = 3;
        public static final int TitleFlowIndicator_clipPadding = 1;
        public static final int TitleFlowIndicator_selectedSize = 4;
        public static final int TitleFlowIndicator_footerColor = 8;
        public static final int TitleFlowIndicator_customTypeface = 10;
        public static final int TitleFlowIndicator_selectedColor = 2;
        public static final int TitleFlowIndicator_textSize = 6;
        public static final int TitleFlowIndicator_titlePadding = 0;
        public static final int TitleFlowIndicator_footerLineHeight = 7;
        public static final int[] ViewFlow = {0x7f010002};
        public static final int ViewFlow_sidebuffer = 0;
    }

    public static final class xml {
        public static final int preferences = 0x7f040000;
    }
}
