package aero.panasonic.inflight.services.exconnect;

public final class R {
  private R() {
  }

  public static final class attr {
    public static int keylines = 0x7f0402a8;

    public static int statusBarBackground = 0x7f040493;

    public static int font = 0x7f04022b;

    public static int fontStyle = 0x7f040235;

    public static int fontVariationSettings = 0x7f040236;

    public static int fontWeight = 0x7f040237;

    public static int ttcIndex = 0x7f040567;

    public static int coordinatorLayoutStyle = 0x7f04015e;

    public static int layout_anchor = 0x7f0402b6;

    public static int layout_anchorGravity = 0x7f0402b7;

    public static int layout_behavior = 0x7f0402b8;

    public static int layout_dodgeInsetEdges = 0x7f0402ec;

    public static int layout_insetEdge = 0x7f0402fa;

    public static int layout_keyline = 0x7f0402fb;

    public static int fontProviderAuthority = 0x7f04022d;

    public static int fontProviderCerts = 0x7f04022e;

    public static int fontProviderFetchStrategy = 0x7f040230;

    public static int fontProviderFetchTimeout = 0x7f040231;

    public static int fontProviderPackage = 0x7f040232;

    public static int fontProviderQuery = 0x7f040233;

    public static int alpha = 0x7f040038;

    private attr() {
    }
  }

  public static final class color {
    public static int notification_action_color_filter = 0x7f060310;

    public static int notification_icon_bg_color = 0x7f060311;

    public static int notification_material_background_media_default_color = 0x7f060312;

    public static int primary_text_default_material_dark = 0x7f060321;

    public static int ripple_material_light = 0x7f060335;

    public static int secondary_text_default_material_dark = 0x7f06033b;

    public static int secondary_text_default_material_light = 0x7f06033c;

    private color() {
    }
  }

  public static final class dimen {
    public static int compat_button_inset_horizontal_material = 0x7f070058;

    public static int compat_button_inset_vertical_material = 0x7f070059;

    public static int compat_button_padding_horizontal_material = 0x7f07005a;

    public static int compat_button_padding_vertical_material = 0x7f07005b;

    public static int compat_control_corner_material = 0x7f07005c;

    public static int compat_notification_large_icon_max_height = 0x7f07005d;

    public static int compat_notification_large_icon_max_width = 0x7f07005e;

    public static int notification_action_icon_size = 0x7f070310;

    public static int notification_action_text_size = 0x7f070311;

    public static int notification_big_circle_margin = 0x7f070312;

    public static int notification_content_margin_start = 0x7f070313;

    public static int notification_large_icon_height = 0x7f070314;

    public static int notification_large_icon_width = 0x7f070315;

    public static int notification_main_column_padding_top = 0x7f070316;

    public static int notification_media_narrow_margin = 0x7f070317;

    public static int notification_right_icon_size = 0x7f070318;

    public static int notification_right_side_padding_top = 0x7f070319;

    public static int notification_small_icon_background_padding = 0x7f07031a;

    public static int notification_small_icon_size_as_large = 0x7f07031b;

    public static int notification_subtext_size = 0x7f07031c;

    public static int notification_top_pad = 0x7f07031d;

    public static int notification_top_pad_large_text = 0x7f07031e;

    private dimen() {
    }
  }

  public static final class drawable {
    public static int notification_action_background = 0x7f080124;

    public static int notification_bg = 0x7f080125;

    public static int notification_bg_low = 0x7f080126;

    public static int notification_bg_low_normal = 0x7f080127;

    public static int notification_bg_low_pressed = 0x7f080128;

    public static int notification_bg_normal = 0x7f080129;

    public static int notification_bg_normal_pressed = 0x7f08012a;

    public static int notification_icon_background = 0x7f08012b;

    public static int notification_template_icon_bg = 0x7f08012d;

    public static int notification_template_icon_low_bg = 0x7f08012e;

    public static int notification_tile_bg = 0x7f08012f;

    public static int notify_panel_notification_icon_bg = 0x7f080130;

    private drawable() {
    }
  }

  public static final class id {
    public static int async = 0x7f0a0061;

    public static int blocking = 0x7f0a006d;

    public static int forever = 0x7f0a00ff;

    public static int bottom = 0x7f0a0070;

    public static int chronometer = 0x7f0a0092;

    public static int end = 0x7f0a00dc;

    public static int end_padder = 0x7f0a00de;

    public static int icon_group = 0x7f0a0117;

    public static int info = 0x7f0a0121;

    public static int italic = 0x7f0a0126;

    public static int left = 0x7f0a012d;

    public static int line1 = 0x7f0a0132;

    public static int line3 = 0x7f0a0133;

    public static int none = 0x7f0a019d;

    public static int normal = 0x7f0a019e;

    public static int right = 0x7f0a01e8;

    public static int right_icon = 0x7f0a01ea;

    public static int right_side = 0x7f0a01eb;

    public static int start = 0x7f0a0230;

    public static int tag_transition_group = 0x7f0a024c;

    public static int tag_unhandled_key_event_manager = 0x7f0a024d;

    public static int tag_unhandled_key_listeners = 0x7f0a024e;

    public static int text = 0x7f0a0251;

    public static int text2 = 0x7f0a0252;

    public static int time = 0x7f0a0265;

    public static int title = 0x7f0a0266;

    public static int top = 0x7f0a026b;

    public static int cancel_action = 0x7f0a0083;

    public static int action_container = 0x7f0a003d;

    public static int action_divider = 0x7f0a003f;

    public static int action_image = 0x7f0a0040;

    public static int action_text = 0x7f0a0046;

    public static int actions = 0x7f0a0047;

    public static int media_actions = 0x7f0a0153;

    public static int notification_background = 0x7f0a01a0;

    public static int notification_main_column = 0x7f0a01a1;

    public static int notification_main_column_container = 0x7f0a01a2;

    public static int icon = 0x7f0a0115;

    public static int action0 = 0x7f0a0031;

    public static int status_bar_latest_event_content = 0x7f0a0236;

    private id() {
    }
  }

  public static final class integer {
    public static int cancel_button_image_alpha = 0x7f0b0004;

    public static int status_bar_notification_info_maxnum = 0x7f0b004b;

    private integer() {
    }
  }

  public static final class layout {
    public static int notification_action = 0x7f0d0076;

    public static int notification_action_tombstone = 0x7f0d0077;

    public static int notification_media_action = 0x7f0d0078;

    public static int notification_media_cancel_action = 0x7f0d0079;

    public static int notification_template_big_media = 0x7f0d007a;

    public static int notification_template_big_media_custom = 0x7f0d007b;

    public static int notification_template_big_media_narrow = 0x7f0d007c;

    public static int notification_template_big_media_narrow_custom = 0x7f0d007d;

    public static int notification_template_custom_big = 0x7f0d007e;

    public static int notification_template_icon_group = 0x7f0d007f;

    public static int notification_template_lines_media = 0x7f0d0080;

    public static int notification_template_media = 0x7f0d0081;

    public static int notification_template_media_custom = 0x7f0d0082;

    public static int notification_template_part_chronometer = 0x7f0d0083;

    public static int notification_template_part_time = 0x7f0d0084;

    private layout() {
    }
  }

  public static final class string {
    public static int status_bar_notification_info_overflow = 0x7f14019d;

    private string() {
    }
  }

  public static final class style {
    public static int TextAppearance_Compat_Notification = 0x7f1501f1;

    public static int TextAppearance_Compat_Notification_Info = 0x7f1501f2;

    public static int TextAppearance_Compat_Notification_Info_Media = 0x7f1501f3;

    public static int TextAppearance_Compat_Notification_Line2 = 0x7f1501f4;

    public static int TextAppearance_Compat_Notification_Line2_Media = 0x7f1501f5;

    public static int TextAppearance_Compat_Notification_Media = 0x7f1501f6;

    public static int TextAppearance_Compat_Notification_Time = 0x7f1501f7;

    public static int TextAppearance_Compat_Notification_Time_Media = 0x7f1501f8;

    public static int TextAppearance_Compat_Notification_Title = 0x7f1501f9;

    public static int TextAppearance_Compat_Notification_Title_Media = 0x7f1501fa;

    public static int Widget_Compat_NotificationActionContainer = 0x7f150381;

    public static int Widget_Compat_NotificationActionText = 0x7f150382;

    public static int Widget_Support_CoordinatorLayout = 0x7f1504b7;

    private style() {
    }
  }

  public static final class styleable {
    public static int[] ColorStateListItem;

    public static int ColorStateListItem_android_color = 0;

    public static int ColorStateListItem_alpha = 3;

    public static int ColorStateListItem_android_alpha = 1;

    public static int ColorStateListItem_android_lStar = 2;

    public static int ColorStateListItem_lStar = 4;

    public static int[] CoordinatorLayout;

    public static int CoordinatorLayout_keylines = 0;

    public static int CoordinatorLayout_statusBarBackground = 1;

    public static int[] CoordinatorLayout_Layout;

    public static int CoordinatorLayout_Layout_android_layout_gravity = 0;

    public static int CoordinatorLayout_Layout_layout_anchor = 1;

    public static int CoordinatorLayout_Layout_layout_anchorGravity = 2;

    public static int CoordinatorLayout_Layout_layout_behavior = 3;

    public static int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 4;

    public static int CoordinatorLayout_Layout_layout_insetEdge = 5;

    public static int CoordinatorLayout_Layout_layout_keyline = 6;

    public static int[] FontFamily;

    public static int FontFamily_fontProviderAuthority = 0;

    public static int FontFamily_fontProviderCerts = 1;

    public static int FontFamily_fontProviderFallbackQuery = 2;

    public static int FontFamily_fontProviderFetchStrategy = 3;

    public static int FontFamily_fontProviderFetchTimeout = 4;

    public static int FontFamily_fontProviderPackage = 5;

    public static int FontFamily_fontProviderQuery = 6;

    public static int FontFamily_fontProviderSystemFontFamily = 7;

    public static int[] FontFamilyFont;

    public static int FontFamilyFont_android_font = 0;

    public static int FontFamilyFont_fontStyle = 6;

    public static int FontFamilyFont_fontVariationSettings = 7;

    public static int FontFamilyFont_fontWeight = 8;

    public static int FontFamilyFont_font = 5;

    public static int FontFamilyFont_android_fontVariationSettings = 4;

    public static int FontFamilyFont_android_fontWeight = 1;

    public static int FontFamilyFont_android_fontStyle = 2;

    public static int FontFamilyFont_ttcIndex = 9;

    public static int FontFamilyFont_android_ttcIndex = 3;

    public static int[] GradientColor;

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

    public static int[] GradientColorItem;

    public static int GradientColorItem_android_color = 0;

    public static int GradientColorItem_android_offset = 1;

    private styleable() {
    }

    static {
      ColorStateListItem = new int[]{
          0x10101a5,
          0x101031f,
          0x1010647,
          0x7f040038,
          0x7f0402a9
      };
      CoordinatorLayout = new int[]{
          0x7f0402a8,
          0x7f040493
      };
      CoordinatorLayout_Layout = new int[]{
          0x10100b3,
          0x7f0402b6,
          0x7f0402b7,
          0x7f0402b8,
          0x7f0402ec,
          0x7f0402fa,
          0x7f0402fb
      };
      FontFamily = new int[]{
          0x7f04022d,
          0x7f04022e,
          0x7f04022f,
          0x7f040230,
          0x7f040231,
          0x7f040232,
          0x7f040233,
          0x7f040234
      };
      FontFamilyFont = new int[]{
          0x1010532,
          0x1010533,
          0x101053f,
          0x101056f,
          0x1010570,
          0x7f04022b,
          0x7f040235,
          0x7f040236,
          0x7f040237,
          0x7f040567
      };
      GradientColor = new int[]{
          0x101019d,
          0x101019e,
          0x10101a1,
          0x10101a2,
          0x10101a3,
          0x10101a4,
          0x1010201,
          0x101020b,
          0x1010510,
          0x1010511,
          0x1010512,
          0x1010513
      };
      GradientColorItem = new int[]{
          0x10101a5,
          0x1010514
      };
    }
  }
}
