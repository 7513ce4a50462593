package eu.inmite.android.fw;

public final class R {

	public static final class layout {
		public static final int activity_singlepane_empty;


		public static final int support_simple_spinner_dropdown_item = 2130903354;


		public static final int preference_list_content = 2130903313;

		public static final int abc_action_bar_title_item = 2130903040;

		public static final int abc_action_bar_up_container = 2130903041;


		public static final int abc_action_bar_view_list_nav_layout = 2130903042;

		public static final int abc_action_menu_item_layout = 2130903043;

		public static final int abc_action_menu_layout = 2130903044;

		public static final int abc_action_mode_bar = 2130903045;

		public static final int abc_action_mode_close_item_material = 2130903046;

		public static final int abc_activity_chooser_view = 2130903047;

		public static final int abc_activity_chooser_view_list_item = 2130903048;

		public static final int abc_alert_dialog_button_bar_material = 2130903049;

		public static final int abc_alert_dialog_material = 2130903050;


		public static final int abc_dialog_title_material = 2130903052;

		public static final int abc_expanded_menu_layout = 2130903053;

		public static final int abc_list_menu_item_checkbox = 2130903054;

		public static final int abc_list_menu_item_icon = 2130903055;

		public static final int abc_list_menu_item_layout = 2130903056;

		public static final int abc_list_menu_item_radio = 2130903057;

		public static final int abc_popup_menu_header_item_layout = 2130903058;

		public static final int abc_popup_menu_item_layout = 2130903059;

		public static final int abc_screen_content_include = 2130903060;

		public static final int abc_screen_simple = 2130903061;

		public static final int abc_screen_simple_overlay_action_mode = 2130903062;

		public static final int abc_screen_toolbar = 2130903063;

		public static final int abc_search_dropdown_item_icons_2line = 2130903064;

		public static final int abc_search_view = 2130903065;

		public static final int abc_select_dialog_material = 2130903066;

		public static final int notification_media_action = 2130903292;

		public static final int notification_media_cancel_action = 2130903293;

		public static final int notification_template_big_media = 2130903296;

		public static final int notification_template_big_media_narrow = 2130903298;

		public static final int notification_template_media = 2130903303;

		public static final int notification_template_part_chronometer = 2130903305;

		public static final int notification_template_part_time = 2130903306;

		public static final int select_dialog_item_material = 2130903332;

		public static final int select_dialog_multichoice_material = 2130903333;

		public static final int select_dialog_singlechoice_material = 2130903334;

		static {
			activity_singlepane_empty = 2130903071;
		}

	}

	public static final class id {
		public static final int action0 = 2131755560;

		public static final int action_bar = 2131755207;

		public static final int action_bar_activity_content = 2131755008;

		public static final int action_bar_container = 2131755206;

		public static final int action_bar_root = 2131755202;

		public static final int action_bar_spinner = 2131755009;

		public static final int action_bar_subtitle = 2131755174;
		public static final int action_bar_title = 2131755173;

		public static final int action_context_bar = 2131755208;

		public static final int action_divider = 2131755590;

		public static final int action_menu_divider = 2131755010;

		public static final int action_menu_presenter = 2131755011;

		public static final int action_mode_bar = 2131755204;

		public static final int action_mode_bar_stub = 2131755203;

		public static final int action_mode_close_button = 2131755175;

		public static final int activity_chooser_view_content = 2131755176;

		public static final int add = 2131755099;

		public static final int alertTitle = 2131755195;

		public static final int always = 2131755136;

		public static final int beginning = 2131755124;

		public static final int bottom = 2131755106;

		public static final int bottom_bar_overflow = 2131755014;
		public static final int buttonPanel = 2131755182,cancel_action = 2131755561;



		public static final int checkbox = 2131755198;
		public static final int chronometer = 2131755595;

		public static final int collapseActionView = 2131755137;
		public static final int contentPanel = 2131755185,custom = 2131755192;

		public static final int customPanel = 2131755191;

		public static final int decor_content_parent = 2131755205;

		public static final int default_activity_button = 2131755179;



		public static final int disableHome = 2131755083;

		public static final int edit_query = 2131755209;
		public static final int end = 2131755069,end_padder = 2131755601;

		public static final int expand_activities_button = 2131755177,expanded_menu = 2131755197;

		public static final int home = 2131755032,homeAsUp = 2131755084;

		public static final int icon = 2131755181;

		public static final int ifRoom = 2131755138;

		public static final int image = 2131755178;








		public static final int listMode = 2131755081,list_item = 2131755180;

		public static final int media_actions = 2131755589;

		public static final int middle = 2131755125;

		public static final int multiply = 2131755094;

		public static final int never = 2131755139;

		public static final int none = 2131755075;

		public static final int normal = 2131755080;

		public static final int parentPanel = 2131755184;

		public static final int progress_circular = 2131755044;

		public static final int progress_horizontal = 2131755045;

		public static final int radio = 2131755200;

		public static final int root_container;

		public static final int screen = 2131755095,scrollIndicatorDown = 2131755190;

		public static final int scrollIndicatorUp = 2131755186;
		public static final int scrollView = 2131755187;
		public static final int search_badge = 2131755211;
		public static final int search_bar = 2131755210;
		public static final int search_button = 2131755212;
		public static final int search_close_btn = 2131755217;
		public static final int search_edit_frame = 2131755213;
		public static final int search_go_btn = 2131755219;
		public static final int search_mag_icon = 2131755214;
		public static final int search_plate = 2131755215;
		public static final int search_src_text = 2131755216;

		public static final int search_voice_btn = 2131755220;

		public static final int select_dialog_listview = 2131755221;

		public static final int shortcut = 2131755199;

		public static final int showCustom = 2131755085;

		public static final int showHome = 2131755086;

		public static final int showTitle = 2131755087;

		public static final int spacer = 2131755183;

		public static final int split_action_bar = 2131755049;

		public static final int src_atop = 2131755096;

		public static final int src_in = 2131755097;

		public static final int src_over = 2131755098;

		public static final int status_bar_latest_event_content = 2131755588;

		public static final int submenuarrow = 2131755201;

		public static final int submit_area = 2131755218;

		public static final int tabMode = 2131755082;

		public static final int text = 2131755050;

		public static final int text2 = 2131755051;

		public static final int textSpacerNoButtons = 2131755189;

		public static final int time = 2131755594;

		public static final int title = 2131755057;
		public static final int title_template = 2131755194,top = 2131755112;

		public static final int topPanel = 2131755193;

		public static final int up = 2131755064;

		public static final int useLogo = 2131755088;

		public static final int withText = 2131755140;

		public static final int wrap_content = 2131755101;

		public static final int image_loader_tag_id = 2131755033;
		public static final int info = 2131755596,line1 = 2131755035;

		public static final int line3 = 2131755036,message_configuration_loaded = 2131755037;

		public static final int message_configuration_loading_failed = 2131755038;
		public static final int message_connectivity_offline = 2131755039;

		public static final int message_connectivity_online = 2131755040;


		public static final int message_service_available = 2131755041;


		public static final int popupMenu = 2131755043;

		public static final int update_service_progress_started = 2131755065;

		public static final int update_service_progress_stoped = 2131755066;

		static {
			root_container = 2131755252;
		}
	}

}
