/*
 * Stores int identifiers for text entries as public static final fields, some as inline constants
 * and some as blank finals set by the static initializer. Values run consecutively from 2131886110
 * to 2131886136 in declaration order. Two isolated values follow: 2131886918 and 2131886958.
 */
package app.resources;

public final class PromptDialog {

	public static final int abc_action_bar_home_description = 2131886110;

	
	/**
	 * Assigned 2131886111 in the static block, which places it between the inline 2131886110 above
	 * and 2131886112 below.
	 */
	public static final int abc_action_bar_up_description;

	
	public static final int abc_action_menu_overflow_description = 2131886112;

	
	public static final int abc_action_mode_done = 2131886113;

	
	public static final int abc_activity_chooser_view_see_all;

	
	public static final int abc_activitychooserview_choose_application = 2131886115;

	
	public static final int abc_capital_off = 2131886116;

	
	public static final int abc_capital_on = 2131886117;

	
	/**
	 * This field and the nine blank finals after it, through abc_prepend_shortcut_label, take
	 * 2131886118 to 2131886127 in the static block. They are therefore not compile-time constants.
	 */
	public static final int abc_menu_alt_shortcut_label;

	
	public static final int abc_menu_ctrl_shortcut_label;

	
	public static final int abc_menu_delete_shortcut_label;

	
	public static final int abc_menu_enter_shortcut_label;

	
	public static final int abc_menu_function_shortcut_label;

	
	public static final int abc_menu_meta_shortcut_label;

	
	public static final int abc_menu_shift_shortcut_label;

	
	public static final int abc_menu_space_shortcut_label;

	
	public static final int abc_menu_sym_shortcut_label;

	
	public static final int abc_prepend_shortcut_label;

	
	public static final int abc_search_hint = 2131886128;

	
	public static final int abc_searchview_description_clear = 2131886129;

	
	public static final int abc_searchview_description_query = 2131886130;

	
	public static final int abc_searchview_description_search;

	
	public static final int abc_searchview_description_submit = 2131886132;

	
	public static final int abc_searchview_description_voice = 2131886133;

	
	public static final int abc_shareactionprovider_share_with = 2131886134;

	
	public static final int abc_shareactionprovider_share_with_application = 2131886135;

	
	public static final int abc_toolbar_collapse_description = 2131886136;

	
	/**
	 * Jumps from 2131886136 to 2131886918, so no field here holds the values in between.
	 */
	public static final int search_menu_title = 2131886918;

	
	public static final int status_bar_notification_info_overflow = 2131886958;

	
	static {
		// Runs on first initialization of the class. Each of the thirteen blank finals is assigned
		// exactly once here, in declaration order.
		abc_action_bar_up_description = 2131886111;
		abc_activity_chooser_view_see_all = 2131886114;
		abc_menu_alt_shortcut_label = 2131886118;
		abc_menu_ctrl_shortcut_label = 2131886119;
		abc_menu_delete_shortcut_label = 2131886120;
		abc_menu_enter_shortcut_label = 2131886121;
		abc_menu_function_shortcut_label = 2131886122;
		abc_menu_meta_shortcut_label = 2131886123;
		abc_menu_shift_shortcut_label = 2131886124;
		abc_menu_space_shortcut_label = 2131886125;
		abc_menu_sym_shortcut_label = 2131886126;
		abc_prepend_shortcut_label = 2131886127;
		abc_searchview_description_search = 2131886131;
	}

}
