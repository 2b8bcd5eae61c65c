/*
 * Holds layout identifiers as public static final int fields, mixing inline constants with blank
 * finals that the static initializer assigns on first class initialization. Values ascend in
 * declaration order, running from 2131558400 through 2131558427 without gaps, then scattered from
 * 2131558491 to 2131559015.
 */
package app.resources;

public final class LayoutRes {

	/**
	 * Assigned 2131558400 in the static block rather than here, so it is read at run time and
	 * cannot be used where Java requires a constant expression.
	 */
	public static final int abc_action_bar_title_item;

	
	public static final int abc_action_bar_up_container = 2131558401;

	
	public static final int abc_action_menu_item_layout;

	
	public static final int abc_action_menu_layout;

	
	public static final int abc_action_mode_bar = 2131558404;

	
	public static final int abc_action_mode_close_item_material;

	
	public static final int abc_activity_chooser_view;

	
	public static final int abc_activity_chooser_view_list_item;

	
	public static final int abc_alert_dialog_button_bar_material = 2131558408;

	
	public static final int abc_alert_dialog_material = 2131558409;

	
	public static final int abc_alert_dialog_title_material = 2131558410;

	
	public static final int abc_cascading_menu_item_layout;

	
	public static final int abc_dialog_title_material;

	
	public static final int abc_expanded_menu_layout;

	
	public static final int abc_list_menu_item_checkbox;

	
	public static final int abc_list_menu_item_icon;

	
	public static final int abc_list_menu_item_layout;

	
	public static final int abc_list_menu_item_radio;

	
	public static final int abc_popup_menu_header_item_layout;

	
	public static final int abc_popup_menu_item_layout;

	
	public static final int abc_screen_content_include = 2131558420;

	
	public static final int abc_screen_simple;

	
	public static final int abc_screen_simple_overlay_action_mode;

	
	public static final int abc_screen_toolbar;

	
	public static final int abc_search_dropdown_item_icons_2line;

	
	public static final int abc_search_view;

	
	public static final int abc_select_dialog_material = 2131558426;

	
	public static final int abc_tooltip;

	
	/**
	 * First value after the consecutive block ends at 2131558427. No field in this class uses
	 * 2131558428 through 2131558490.
	 */
	public static final int custom_dialog = 2131558491;

	
	public static final int notification_action = 2131558882;

	
	public static final int notification_action_tombstone = 2131558883;

	
	public static final int notification_template_custom_big = 2131558890;

	
	public static final int notification_template_icon_group = 2131558891;

	
	public static final int notification_template_part_chronometer = 2131558895;

	
	public static final int notification_template_part_time = 2131558896;

	
	public static final int select_dialog_item_material = 2131558996;

	
	public static final int select_dialog_multichoice_material = 2131558997;

	
	public static final int select_dialog_singlechoice_material = 2131558998;

	
	/**
	 * The only blank final declared after the gap. It takes 2131559015 in the static block, the
	 * largest value in the class.
	 */
	public static final int support_simple_spinner_dropdown_item;

	
	static {
		// Twenty-two assignments, one per blank final. Each must appear exactly once, or the class
		// fails to compile.
		abc_action_bar_title_item = 2131558400;
		abc_action_menu_item_layout = 2131558402;
		abc_action_menu_layout = 2131558403;
		abc_action_mode_close_item_material = 2131558405;
		abc_activity_chooser_view = 2131558406;
		abc_activity_chooser_view_list_item = 2131558407;
		abc_cascading_menu_item_layout = 2131558411;
		abc_dialog_title_material = 2131558412;
		abc_expanded_menu_layout = 2131558413;
		abc_list_menu_item_checkbox = 2131558414;
		abc_list_menu_item_icon = 2131558415;
		abc_list_menu_item_layout = 2131558416;
		abc_list_menu_item_radio = 2131558417;
		abc_popup_menu_header_item_layout = 2131558418;
		abc_popup_menu_item_layout = 2131558419;
		abc_screen_simple = 2131558421;
		abc_screen_simple_overlay_action_mode = 2131558422;
		abc_screen_toolbar = 2131558423;
		abc_search_dropdown_item_icons_2line = 2131558424;
		abc_search_view = 2131558425;
		abc_tooltip = 2131558427;
		support_simple_spinner_dropdown_item = 2131559015;
	}

}
