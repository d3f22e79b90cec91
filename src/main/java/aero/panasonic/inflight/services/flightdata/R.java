package aero.panasonic.inflight.services.flightdata;

public final class R {
    private R() {
    }

    public static final class attr {
        public static int alpha = 2130968632;
        public static int coordinatorLayoutStyle = 2130968926;
        public static int font = 2130969131;
        public static int fontProviderAuthority = 2130969133;
        public static int fontProviderCerts = 2130969134;
        public static int fontProviderFetchStrategy = 2130969136;
        public static int fontProviderFetchTimeout = 2130969137;
        public static int fontProviderPackage = 2130969138;
        public static int fontProviderQuery = 2130969139;
        public static int fontStyle = 2130969141;
        public static int fontVariationSettings = 2130969142;
        public static int fontWeight = 2130969143;
        public static int keylines = 2130969256;
        public static int layout_anchor = 2130969270;
        public static int layout_anchorGravity = 2130969271;
        public static int layout_behavior = 2130969272;
        public static int layout_dodgeInsetEdges = 2130969324;
        public static int layout_insetEdge = 2130969338;
        public static int layout_keyline = 2130969339;
        public static int statusBarBackground = 2130969747;
        public static int ttcIndex = 2130969959;

        private attr() {
        }
    }

    public static final class color {
        public static int notification_action_color_filter = 2131100432;
        public static int notification_icon_bg_color = 2131100433;
        public static int notification_material_background_media_default_color = 2131100434;
        public static int primary_text_default_material_dark = 2131100449;
        public static int ripple_material_light = 2131100469;
        public static int secondary_text_default_material_dark = 2131100475;
        public static int secondary_text_default_material_light = 2131100476;

        private color() {
        }
    }

    public static final class dimen {
        public static int compat_button_inset_horizontal_material = 2131165272;
        public static int compat_button_inset_vertical_material = 2131165273;
        public static int compat_button_padding_horizontal_material = 2131165274;
        public static int compat_button_padding_vertical_material = 2131165275;
        public static int compat_control_corner_material = 2131165276;
        public static int compat_notification_large_icon_max_height = 2131165277;
        public static int compat_notification_large_icon_max_width = 2131165278;
        public static int notification_action_icon_size = 2131165968;
        public static int notification_action_text_size = 2131165969;
        public static int notification_big_circle_margin = 2131165970;
        public static int notification_content_margin_start = 2131165971;
        public static int notification_large_icon_height = 2131165972;
        public static int notification_large_icon_width = 2131165973;
        public static int notification_main_column_padding_top = 2131165974;
        public static int notification_media_narrow_margin = 2131165975;
        public static int notification_right_icon_size = 2131165976;
        public static int notification_right_side_padding_top = 2131165977;
        public static int notification_small_icon_background_padding = 2131165978;
        public static int notification_small_icon_size_as_large = 2131165979;
        public static int notification_subtext_size = 2131165980;
        public static int notification_top_pad = 2131165981;
        public static int notification_top_pad_large_text = 2131165982;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int notification_action_background = 2131231012;
        public static int notification_bg = 2131231013;
        public static int notification_bg_low = 2131231014;
        public static int notification_bg_low_normal = 2131231015;
        public static int notification_bg_low_pressed = 2131231016;
        public static int notification_bg_normal = 2131231017;
        public static int notification_bg_normal_pressed = 2131231018;
        public static int notification_icon_background = 2131231019;
        public static int notification_template_icon_bg = 2131231021;
        public static int notification_template_icon_low_bg = 2131231022;
        public static int notification_tile_bg = 2131231023;
        public static int notify_panel_notification_icon_bg = 2131231024;

        private drawable() {
        }
    }

    public static final class id {
        public static int action0 = 2131361841;
        public static int action_container = 2131361853;
        public static int action_divider = 2131361855;
        public static int action_image = 2131361856;
        public static int action_text = 2131361862;
        public static int actions = 2131361863;
        public static int async = 2131361889;
        public static int blocking = 2131361901;
        public static int bottom = 2131361904;
        public static int cancel_action = 2131361923;
        public static int chronometer = 2131361938;
        public static int end = 2131362012;
        public static int end_padder = 2131362014;
        public static int forever = 2131362047;
        public static int icon = 2131362069;
        public static int icon_group = 2131362071;
        public static int info = 2131362081;
        public static int italic = 2131362086;
        public static int left = 2131362093;
        public static int line1 = 2131362098;
        public static int line3 = 2131362099;
        public static int media_actions = 2131362131;
        public static int none = 2131362205;
        public static int normal = 2131362206;
        public static int notification_background = 2131362208;
        public static int notification_main_column = 2131362209;
        public static int notification_main_column_container = 2131362210;
        public static int right = 2131362280;
        public static int right_icon = 2131362282;
        public static int right_side = 2131362283;
        public static int start = 2131362352;
        public static int status_bar_latest_event_content = 2131362358;
        public static int tag_transition_group = 2131362380;
        public static int tag_unhandled_key_event_manager = 2131362381;
        public static int tag_unhandled_key_listeners = 2131362382;
        public static int text = 2131362385;
        public static int text2 = 2131362386;
        public static int time = 2131362405;
        public static int title = 2131362406;
        public static int top = 2131362411;

        private id() {
        }
    }

    public static final class integer {
        public static int cancel_button_image_alpha = 2131427332;
        public static int status_bar_notification_info_maxnum = 2131427403;

        private integer() {
        }
    }

    public static final class layout {
        public static int notification_action = 2131558518;
        public static int notification_action_tombstone = 2131558519;
        public static int notification_media_action = 2131558520;
        public static int notification_media_cancel_action = 2131558521;
        public static int notification_template_big_media = 2131558522;
        public static int notification_template_big_media_custom = 2131558523;
        public static int notification_template_big_media_narrow = 2131558524;
        public static int notification_template_big_media_narrow_custom = 2131558525;
        public static int notification_template_custom_big = 2131558526;
        public static int notification_template_icon_group = 2131558527;
        public static int notification_template_lines_media = 2131558528;
        public static int notification_template_media = 2131558529;
        public static int notification_template_media_custom = 2131558530;
        public static int notification_template_part_chronometer = 2131558531;
        public static int notification_template_part_time = 2131558532;

        private layout() {
        }
    }

    public static final class string {
        public static int status_bar_notification_info_overflow = 2132017565;

        private string() {
        }
    }

    public static final class style {
        public static int TextAppearance_Compat_Notification = 2132083185;
        public static int TextAppearance_Compat_Notification_Info = 2132083186;
        public static int TextAppearance_Compat_Notification_Info_Media = 2132083187;
        public static int TextAppearance_Compat_Notification_Line2 = 2132083188;
        public static int TextAppearance_Compat_Notification_Line2_Media = 2132083189;
        public static int TextAppearance_Compat_Notification_Media = 2132083190;
        public static int TextAppearance_Compat_Notification_Time = 2132083191;
        public static int TextAppearance_Compat_Notification_Time_Media = 2132083192;
        public static int TextAppearance_Compat_Notification_Title = 2132083193;
        public static int TextAppearance_Compat_Notification_Title_Media = 2132083194;
        public static int Widget_Compat_NotificationActionContainer = 2132083585;
        public static int Widget_Compat_NotificationActionText = 2132083586;
        public static int Widget_Support_CoordinatorLayout = 2132083895;

        private style() {
        }
    }

    public static final class styleable {
        public static int[] ColorStateListItem = {16843173, 16843551, 16844359, 2130968632, 2130969257};
        public static int ColorStateListItem_alpha = 3;
        public static int ColorStateListItem_android_alpha = 1;
        public static int ColorStateListItem_android_color = 0;
        public static int ColorStateListItem_android_lStar = 2;
        public static int ColorStateListItem_lStar = 4;
        public static int[] CoordinatorLayout = {2130969256, 2130969747};
        public static int[] CoordinatorLayout_Layout = {16842931, 2130969270, 2130969271, 2130969272, 2130969324,
                2130969338, 2130969339};
        public static int CoordinatorLayout_Layout_android_layout_gravity = 0;
        public static int CoordinatorLayout_Layout_layout_anchor = 1;
        public static int CoordinatorLayout_Layout_layout_anchorGravity = 2;
        public static int CoordinatorLayout_Layout_layout_behavior = 3;
        public static int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 4;
        public static int CoordinatorLayout_Layout_layout_insetEdge = 5;
        public static int CoordinatorLayout_Layout_layout_keyline = 6;
        public static int CoordinatorLayout_keylines = 0;
        public static int CoordinatorLayout_statusBarBackground = 1;
        public static int[] FontFamily = {2130969133, 2130969134, 2130969135, 2130969136, 2130969137, 2130969138,
                2130969139, 2130969140};
        public static int[] FontFamilyFont = {16844082, 16844083, 16844095, 16844143, 16844144, 2130969131, 2130969141,
                2130969142, 2130969143, 2130969959};
        public static int FontFamilyFont_android_font = 0;
        public static int FontFamilyFont_android_fontStyle = 2;
        public static int FontFamilyFont_android_fontVariationSettings = 4;
        public static int FontFamilyFont_android_fontWeight = 1;
        public static int FontFamilyFont_android_ttcIndex = 3;
        public static int FontFamilyFont_font = 5;
        public static int FontFamilyFont_fontStyle = 6;
        public static int FontFamilyFont_fontVariationSettings = 7;
        public static int FontFamilyFont_fontWeight = 8;
        public static int FontFamilyFont_ttcIndex = 9;
        public static int FontFamily_fontProviderAuthority = 0;
        public static int FontFamily_fontProviderCerts = 1;
        public static int FontFamily_fontProviderFallbackQuery = 2;
        public static int FontFamily_fontProviderFetchStrategy = 3;
        public static int FontFamily_fontProviderFetchTimeout = 4;
        public static int FontFamily_fontProviderPackage = 5;
        public static int FontFamily_fontProviderQuery = 6;
        public static int FontFamily_fontProviderSystemFontFamily = 7;
        public static int[] GradientColor = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265,
                16843275, 16844048, 16844049, 16844050, 16844051};
        public static int[] GradientColorItem = {16843173, 16844052};
        public static int GradientColorItem_android_color = 0;
        public static int GradientColorItem_android_offset = 1;
        public static int GradientColor_android_centerColor = 7;
        public static int GradientColor_android_centerX = 3;
        public static int GradientColor_android_centerY = 4;
        public static int GradientColor_android_endColor = 1;
        public static int GradientColor_android_endX = 10;
        public static int GradientColor_android_endY = 11;
        public static int GradientColor_android_gradientRadius = 5;
        public static int GradientColor_android_startColor = 0;
        public static int GradientColor_android_startX = 8;
        public static int GradientColor_android_startY = 9;
        public static int GradientColor_android_tileMode = 6;
        public static int GradientColor_android_type = 2;

        private styleable() {
        }
    }

}
