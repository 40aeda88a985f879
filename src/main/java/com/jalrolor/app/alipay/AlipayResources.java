/*
 * Holds fixed integer identifiers for other code to reference by name instead of by literal,
 * grouped by kind into three nested holder classes of public static final int fields. Nothing here
 * runs or holds mutable state, so the groups share no data and need no call order. Every field is
 * a compile-time constant, so the Java compiler copies its value into each class that reads it. A
 * changed number here therefore takes effect only after those reading classes are recompiled too.
 */
package com.jalrolor.app.alipay;

/**
 * Final with only static members, so it serves purely as a namespace. Splitting the constants into
 * IdRes, LayoutRes and StringRes lets the same field name exist in more than one group without a
 * clash.
 */
public final class AlipayResources {
	public static final class IdRes {

		/**
		 * Every value in this group lies between 2131623936 and 2131624892, below
		 * Integer.MAX_VALUE of 2147483647, so each fits an int literal. A number above that limit
		 * would not compile as an int.
		 */
		public static final int subject = 2131624890;
		public static final int body = 2131624891;
		/**
		 * Declaration order says nothing about value. subject, body and pay are 2131624890,
		 * 2131624891 and 2131624892, while price, declared between body and pay, is 2131624201.
		 * Reordering lines is therefore harmless, while editing a literal is not.
		 */
		public static final int price = 2131624201;
		public static final int pay = 2131624892;
		public static final int content = 2131624188;
		public static final int button_back = 2131623941;
		public static final int search_badge = 2131624155;
		public static final int search_edit_frame = 2131624157;
		public static final int search_mag_icon = 2131624158;
		public static final int search_close_btn = 2131624161;
		public static final int search_src_text = 2131624160;
		public static final int select_dialog_listview = 2131624165;

		/**
		 * Only the field name is checked by the compiler; the literal itself is what reaches any
		 * code that uses it. A wrong number here compiles cleanly and shows up only where that
		 * value is consumed.
		 */
		public static final int normal = 2131624056;
		public static final int buttonPanel = 2131624141;

		public static final int chronometer = 2131624882;
		public static final int media_actions = 2131624879;
		public static final int action_divider = 2131624880;
		public static final int end_padder = 2131624887;
		public static final int cancel_action = 2131624877;
		public static final int info = 2131624886;
		public static final int search_voice_btn = 2131624164;
		public static final int shortcut = 2131624144;
		public static final int default_activity_button = 2131624128;
		public static final int parentPanel = 2131624132;
		public static final int dialog = 2131624109;
		public static final int time = 2131624471;
		public static final int contentPanel = 2131624136;
		public static final int icon = 2131624130;
		public static final int line1 = 2131624881;
		public static final int line3 = 2131624884;
		public static final int listMode = 2131624055;
		public static final int progress_circular = 2131623999;
		public static final int progress_horizontal = 2131624000;
		public static final int disableHome = 2131624058;
		/**
		 * The four values 2131623936 to 2131623939 (action_bar_activity_content,
		 * action_bar_spinner, action_menu_divider, action_menu_presenter) form a low run scattered
		 * among the 21316240xx and 21316241xx values around them. No numeric rule governs the
		 * ordering inside this class.
		 */
		public static final int action_bar_activity_content = 2131623936;
		public static final int action0 = 2131624876;
		public static final int action_bar = 2131624151;
		public static final int action_bar_container = 2131624150;
		public static final int action_bar_root = 2131624146;
		public static final int action_bar_spinner = 2131623937;
		public static final int action_bar_subtitle = 2131624123;
		public static final int action_bar_title = 2131624122;
		public static final int action_context_bar = 2131624152;
		public static final int action_menu_divider = 2131623938;
		public static final int action_menu_presenter = 2131623939;
		public static final int action_mode_bar = 2131624148;
		public static final int action_mode_bar_stub = 2131624147;
		public static final int action_mode_close_button = 2131624124;
		public static final int activity_chooser_view_content = 2131624125;
		public static final int alertTitle = 2131624135;
		public static final int always = 2131624099;
		public static final int beginning = 2131624097;
		public static final int button_pay = 2131624211;
		public static final int checkbox = 2131624143;
		public static final int collapseActionView = 2131624100;
		public static final int custom = 2131624140;
		public static final int customPanel = 2131624139;
		public static final int decor_content_parent = 2131624149;
		public static final int dropdown = 2131624110;
		public static final int edit_query = 2131624153;
		public static final int end = 2131624079;
		public static final int expand_activities_button = 2131624126;
		public static final int expanded_menu = 2131624142;
		public static final int home = 2131623978;
		public static final int homeAsUp = 2131624059;
		public static final int ifRoom = 2131624101;
		public static final int image = 2131624127;
		public static final int list_item = 2131624129;
		public static final int middle = 2131624098;
		public static final int multiply = 2131624116;
		public static final int never = 2131624102;
		public static final int none = 2131624060;
		public static final int radio = 2131624145;
		public static final int screen = 2131624117;
		public static final int scrollView = 2131624137;
		public static final int search_bar = 2131624154;
		public static final int search_button = 2131624156;
		public static final int search_go_btn = 2131624163;
		public static final int search_plate = 2131624159;
		public static final int showCustom = 2131624061;
		public static final int showHome = 2131624062;
		public static final int showTitle = 2131624063;
		public static final int split_action_bar = 2131624052;
		public static final int src_atop = 2131624118;
		public static final int src_in = 2131624119;
		public static final int src_over = 2131624120;
		public static final int status_bar_latest_event_content = 2131624878;
		public static final int submit_area = 2131624162;
		public static final int tabMode = 2131624057;
		public static final int text = 2131624885;
		public static final int text2 = 2131624883;
		public static final int textSpacerNoButtons = 2131624138;
		public static final int title = 2131624131;
		public static final int title_template = 2131624134;
		public static final int topPanel = 2131624133;
		public static final int up = 2131624053;
		public static final int useLogo = 2131624064;
		public static final int withText = 2131624103;
		public static final int wrap_content = 2131624115;
	}
	
	/**
	 * LayoutRes values span 2130903042 to 2130903455, a range apart from IdRes and StringRes. All
	 * fields are plain int, so passing a value from one group where another group's kind is
	 * expected still compiles.
	 */
	public static final class LayoutRes {
		/**
		 * The four pay_ entries form the consecutive run 2130903295 to 2130903298, yet in
		 * declaration order pay_fragment (2130903297) comes before pay_demo_activity (2130903295).
		 */
		public static final int pay_fragment = 2130903297;
		public static final int pay_main = 2130903298;
		public static final int pay_demo_activity = 2130903295;
		public static final int pay_external = 2130903296;
		
		
		/**
		 * The select_dialog_ entries form the run 2130903446 to 2130903448, with the singlechoice
		 * entry (2130903448) declared apart from the other two at the end of the class.
		 */
		public static final int select_dialog_item_material = 2130903446;
		public static final int support_simple_spinner_dropdown_item = 2130903455;
		public static final int select_dialog_multichoice_material = 2130903447;
		public static final int notification_media_action = 2130903283;
		public static final int notification_media_cancel_action = 2130903284;
		public static final int notification_template_big_media = 2130903285;
		public static final int notification_template_big_media_narrow = 2130903286;
		public static final int notification_template_lines = 2130903287;
		public static final int notification_template_media = 2130903288;
		public static final int notification_template_part_chronometer = 2130903289;
		public static final int notification_template_part_time = 2130903290;
		/**
		 * The 25 abc_ entries from abc_action_bar_title_item 2130903042 to
		 * abc_simple_dropdown_hint 2130903066 rise by exactly one per line. Every value is an
		 * explicit literal, so inserting a new field inside this run shifts none of the others.
		 */
		public static final int abc_action_bar_title_item = 2130903042;
		public static final int abc_action_bar_up_container = 2130903043;
		public static final int abc_action_bar_view_list_nav_layout = 2130903044;
		public static final int abc_action_menu_item_layout = 2130903045;
		public static final int abc_action_menu_layout = 2130903046;
		public static final int abc_action_mode_bar = 2130903047;
		public static final int abc_action_mode_close_item_material = 2130903048;
		public static final int abc_activity_chooser_view = 2130903049;
		public static final int abc_activity_chooser_view_list_item = 2130903050;
		public static final int abc_alert_dialog_material = 2130903051;
		public static final int abc_dialog_title_material = 2130903052;
		public static final int abc_expanded_menu_layout = 2130903053;
		public static final int abc_list_menu_item_checkbox = 2130903054;
		public static final int abc_list_menu_item_icon = 2130903055;
		public static final int abc_list_menu_item_layout = 2130903056;
		public static final int abc_list_menu_item_radio = 2130903057;
		public static final int abc_popup_menu_item_layout = 2130903058;
		public static final int abc_screen_content_include = 2130903059;
		public static final int abc_screen_simple = 2130903060;
		public static final int abc_screen_simple_overlay_action_mode = 2130903061;
		public static final int abc_screen_toolbar = 2130903062;
		public static final int abc_search_dropdown_item_icons_2line = 2130903063;
		public static final int abc_search_view = 2130903064;
		public static final int abc_select_dialog_material = 2130903065;
		public static final int abc_simple_dropdown_hint = 2130903066;
		public static final int select_dialog_singlechoice_material = 2130903448;
	}
	/**
	 * Holds ints only, and no text is stored here. Whatever consumes these numbers has to map them
	 * to strings elsewhere.
	 */
	public static final class StringRes {
		public static final int format_yuan = 2131165797;
	
		/**
		 * wxpay_getting_prepayid, 2131166787, is the largest value in StringRes. The pay_result_
		 * entries form the run 2131166344 to 2131166347, with the cancel entry declared further
		 * down, apart from the other three.
		 */
		public static final int wxpay_getting_prepayid = 2131166787;
		public static final int wait_jump_to_pay_page = 2131166770;
		public static final int pay_result_tip = 2131166347;
		public static final int pay_result_success_callback_msg = 2131166346;
		public static final int pay_result_failed_callback_msg = 2131166345;
		
		/**
		 * The abc_ strings fall into two runs: 2131165184 to 2131165196 for these thirteen, and
		 * 2131165299 to 2131165302 for the four declared at the end of the class.
		 */
		public static final int abc_action_bar_home_description = 2131165184;
		public static final int abc_action_bar_up_description = 2131165185;
		public static final int abc_action_menu_overflow_description = 2131165186;
		public static final int abc_action_mode_done = 2131165187;
		public static final int abc_activity_chooser_view_see_all = 2131165188;
		public static final int abc_activitychooserview_choose_application = 2131165189;
		public static final int abc_searchview_description_clear = 2131165190;
		public static final int abc_searchview_description_query = 2131165191;
		public static final int abc_searchview_description_search = 2131165192;
		public static final int abc_searchview_description_submit = 2131165193;
		public static final int abc_searchview_description_voice = 2131165194;
		public static final int abc_shareactionprovider_share_with = 2131165195;
		public static final int abc_shareactionprovider_share_with_application = 2131165196;
		public static final int app_name = 2131165349;
		public static final int bc_pay = 2131165383;
		public static final int bc_pay_goto_wx = 2131165384;
		public static final int bc_pay_wx_title = 2131165385;
		public static final int pay_result_cancel_callback_msg = 2131166344;
		public static final int status_bar_notification_info_overflow = 2131166579;
		public static final int abc_search_hint = 2131165301;
		public static final int abc_action_bar_home_subtitle_description_format = 2131165300;
		public static final int abc_action_bar_home_description_format = 2131165299;
		public static final int abc_toolbar_collapse_description = 2131165302;
	}

}
