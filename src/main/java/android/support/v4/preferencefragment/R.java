package android.support.v4.preferencefragment;

public final class R {
    public static final class attr {
        public static final int font = 2130772303;
        public static final int fontProviderAuthority = 2130772296;
        public static final int fontProviderCerts = 2130772299;
        public static final int fontProviderFetchStrategy = 2130772300;
        public static final int fontProviderFetchTimeout = 2130772301;
        public static final int fontProviderPackage = 2130772297;
        public static final int fontProviderQuery = 2130772298;
        public static final int fontStyle = 2130772302;
        public static final int fontWeight = 2130772304;
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2131427329;
    }

    public static final class color {
        public static final int notification_action_color_filter = 2131558400;
        public static final int notification_icon_bg_color = 2131558809;
        public static final int notification_material_background_media_default_color = 2131558810;
        public static final int primary_text_default_material_dark = 2131558815;
        public static final int ripple_material_light = 2131558823;
        public static final int secondary_text_default_material_dark = 2131558824;
        public static final int secondary_text_default_material_light = 2131558825;
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131296391;
        public static final int compat_button_inset_vertical_material = 2131296392;
        public static final int compat_button_padding_horizontal_material = 2131296393;
        public static final int compat_button_padding_vertical_material = 2131296394;
        public static final int compat_control_corner_material = 2131296395;
        public static final int notification_action_icon_size = 2131296660;
        public static final int notification_action_text_size = 2131296661;
        public static final int notification_big_circle_margin = 2131296662;
        public static final int notification_content_margin_start = 2131296300;
        public static final int notification_large_icon_height = 2131296663;
        public static final int notification_large_icon_width = 2131296664;
        public static final int notification_main_column_padding_top = 2131296301;
        public static final int notification_media_narrow_margin = 2131296302;
        public static final int notification_right_icon_size = 2131296665;
        public static final int notification_right_side_padding_top = 2131296298;
        public static final int notification_small_icon_background_padding = 2131296666;
        public static final int notification_small_icon_size_as_large = 2131296667;
        public static final int notification_subtext_size = 2131296668;
        public static final int notification_top_pad = 2131296669;
        public static final int notification_top_pad_large_text = 2131296670;
        public static final int preference_fragment_padding_bottom = 2131296272;
        public static final int preference_fragment_padding_side = 2131296273;
    }

    public static final class drawable {
        public static final int notification_action_background = 2130837989;
        public static final int notification_bg = 2130837990;
        public static final int notification_bg_low = 2130837991;
        public static final int notification_bg_low_normal = 2130837992;
        public static final int notification_bg_low_pressed = 2130837993;
        public static final int notification_bg_normal = 2130837994;
        public static final int notification_bg_normal_pressed = 2130837995;
        public static final int notification_icon_background = 2130837997;
        public static final int notification_template_icon_bg = 2130838362;
        public static final int notification_template_icon_low_bg = 2130838363;
        public static final int notification_tile_bg = 2130837998;
        public static final int notify_panel_notification_icon_bg = 2130837999;
    }

    public static final class id {
        public static final int action0 = 2131755560;
        public static final int action_container = 2131755557;
        public static final int action_divider = 2131755590;
        public static final int action_image = 2131755558;
        public static final int action_text = 2131755559;
        public static final int actions = 2131755599;
        public static final int async = 2131755120;
        public static final int back_button = 2131755614;
        public static final int blocking = 2131755121;
        public static final int button_bar = 2131755613;
        public static final int cancel_action = 2131755561;
        public static final int chronometer = 2131755595;
        public static final int end_padder = 2131755601;
        public static final int forever = 2131755122;
        public static final int icon = 2131755181;
        public static final int icon_group = 2131755600;
        public static final int info = 2131755596;
        public static final int italic = 2131755123;
        public static final int line1 = 2131755035;
        public static final int line3 = 2131755036;
        public static final int media_actions = 2131755589;
        public static final int next_button = 2131755616;
        public static final int normal = 2131755080;
        public static final int notification_background = 2131755597;
        public static final int notification_main_column = 2131755592;
        public static final int notification_main_column_container = 2131755591;
        public static final int right_icon = 2131755598;
        public static final int right_side = 2131755593;
        public static final int skip_button = 2131755615;
        public static final int status_bar_latest_event_content = 2131755588;
        public static final int text = 2131755050;
        public static final int text2 = 2131755051;
        public static final int time = 2131755594;
        public static final int title = 2131755057;
    }

    public static final class integer {
        public static final int cancel_button_image_alpha = 2131492873;
        public static final int preference_fragment_scrollbarStyle = 2131492899;
        public static final int status_bar_notification_info_maxnum = 2131492901;
    }

    public static final class layout {
        public static final int notification_action = 2130903290;
        public static final int notification_action_tombstone = 2130903291;
        public static final int notification_media_action = 2130903292;
        public static final int notification_media_cancel_action = 2130903293;
        public static final int notification_template_big_media = 2130903296;
        public static final int notification_template_big_media_custom = 2130903297;
        public static final int notification_template_big_media_narrow = 2130903298;
        public static final int notification_template_big_media_narrow_custom = 2130903299;
        public static final int notification_template_custom_big = 2130903300;
        public static final int notification_template_icon_group = 2130903301;
        public static final int notification_template_lines_media = 2130903302;
        public static final int notification_template_media = 2130903303;
        public static final int notification_template_media_custom = 2130903304;
        public static final int notification_template_part_chronometer = 2130903305;
        public static final int notification_template_part_time = 2130903306;
        public static final int preference_list_fragment = 2130903314;
    }

    public static final class string {
        public static final int back_button_label = 2131231381;
        public static final int next_button_label = 2131231435;
        public static final int skip_button_label = 2131231451;
        public static final int status_bar_notification_info_overflow = 2131230795;
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131361944;
        public static final int TextAppearance_Compat_Notification_Info = 2131361945;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131361946;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131362185;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131362186;
        public static final int TextAppearance_Compat_Notification_Media = 2131361947;
        public static final int TextAppearance_Compat_Notification_Time = 2131361948;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131361949;
        public static final int TextAppearance_Compat_Notification_Title = 2131361950;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131361951;
        public static final int Widget_Compat_NotificationActionContainer = 2131361956;
        public static final int Widget_Compat_NotificationActionText = 2131361957;
    }

    public static final class styleable {
        public static final int[] FontFamily = {R.attr.fontProviderAuthority, R.attr.fontProviderPackage, R.attr.fontProviderQuery, R.attr.fontProviderCerts, R.attr.fontProviderFetchStrategy, R.attr.fontProviderFetchTimeout};
        public static final int FontFamilyFont_font = 1;
        public static final int FontFamilyFont_fontStyle = 0;
        public static final int FontFamilyFont_fontWeight = 2;
        public static final int[] FontFamilyFont = {R.attr.fontStyle, R.attr.font, R.attr.fontWeight};
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 3;
        public static final int FontFamily_fontProviderFetchStrategy = 4;
        public static final int FontFamily_fontProviderFetchTimeout = 5;
        public static final int FontFamily_fontProviderPackage = 1;
        public static final int FontFamily_fontProviderQuery = 2;
    }
}
