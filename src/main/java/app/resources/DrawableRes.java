/*
 * Maps each drawable name to a fixed int identifier through public static final fields, which
 * other code reads directly with no methods or instances involved. Some fields carry their value
 * in the declaration and are compile-time constants. The rest are blank finals that the static
 * initializer at the end assigns when the class is first initialized. Values rise strictly in
 * declaration order: the first 86 entries run consecutively from 2131230768 to 2131230853, and
 * later groups are separated by gaps.
 */
package app.resources;

/**
 * Final, so it cannot be subclassed, and every member is static, so callers reach the fields
 * through the class name rather than an instance.
 */
public final class DrawableRes {

	/**
	 * Blank final with no initializer here, so the static block must assign it exactly once, and
	 * the compiler rejects the class if that assignment is removed or duplicated. Because its
	 * value is set at run time, it is not a constant expression and cannot serve as a switch case
	 * label or an annotation value.
	 */
	public static final int abc_ab_share_pack_mtrl_alpha;

	
	/**
	 * Initialized in place, so this is a compile-time constant that the compiler copies into every
	 * class reading it. After this number changes, those readers must be recompiled, or they keep
	 * using 2131230769.
	 */
	public static final int abc_action_bar_item_background_material = 2131230769;

	
	public static final int abc_btn_borderless_material;

	
	public static final int abc_btn_check_material;

	
	public static final int abc_btn_check_material_anim;

	
	/**
	 * Numbers interleave between inline and static-block fields. The static block gives 2131230772
	 * to the preceding field, this field takes 2131230773 here, and the static block supplies
	 * 2131230775 for abc_btn_colored_material. As a result, each value from 2131230768 upward is
	 * used exactly once.
	 */
	public static final int abc_btn_check_to_on_mtrl_000 = 2131230773;

	
	public static final int abc_btn_check_to_on_mtrl_015 = 2131230774;

	
	public static final int abc_btn_colored_material;

	
	public static final int abc_btn_default_mtrl_shape;

	
	public static final int abc_btn_radio_material;

	
	public static final int abc_btn_radio_material_anim;

	
	public static final int abc_btn_radio_to_on_mtrl_000 = 2131230779;

	
	public static final int abc_btn_radio_to_on_mtrl_015 = 2131230780;

	
	public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230781;

	
	public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230782;

	
	public static final int abc_cab_background_internal_bg;

	
	public static final int abc_cab_background_top_material;

	
	public static final int abc_cab_background_top_mtrl_alpha;

	
	public static final int abc_control_background_material = 2131230786;

	
	public static final int abc_dialog_material_background;

	
	public static final int abc_edit_text_material;

	
	public static final int abc_ic_ab_back_material;

	
	public static final int abc_ic_arrow_drop_right_black_24dp = 2131230790;

	
	public static final int abc_ic_clear_material = 2131230791;

	
	public static final int abc_ic_commit_search_api_mtrl_alpha;

	
	public static final int abc_ic_go_search_api_material = 2131230793;

	
	public static final int abc_ic_menu_copy_mtrl_am_alpha;

	
	public static final int abc_ic_menu_cut_mtrl_alpha;

	
	public static final int abc_ic_menu_overflow_material = 2131230796;

	
	public static final int abc_ic_menu_paste_mtrl_am_alpha;

	
	public static final int abc_ic_menu_selectall_mtrl_alpha;

	
	public static final int abc_ic_menu_share_mtrl_alpha;

	
	public static final int abc_ic_search_api_material = 2131230800;

	
	public static final int abc_ic_star_black_16dp = 2131230801;

	
	public static final int abc_ic_star_black_36dp = 2131230802;

	
	public static final int abc_ic_star_black_48dp = 2131230803;

	
	public static final int abc_ic_star_half_black_16dp = 2131230804;

	
	public static final int abc_ic_star_half_black_36dp = 2131230805;

	
	public static final int abc_ic_star_half_black_48dp = 2131230806;

	
	public static final int abc_ic_voice_search_api_material = 2131230807;

	
	public static final int abc_item_background_holo_dark = 2131230808;

	
	public static final int abc_item_background_holo_light = 2131230809;

	
	public static final int abc_list_divider_material = 2131230810;

	
	public static final int abc_list_divider_mtrl_alpha;

	
	public static final int abc_list_focused_holo = 2131230812;

	
	public static final int abc_list_longpressed_holo = 2131230813;

	
	public static final int abc_list_pressed_holo_dark = 2131230814;

	
	public static final int abc_list_pressed_holo_light = 2131230815;

	
	public static final int abc_list_selector_background_transition_holo_dark = 2131230816;

	
	public static final int abc_list_selector_background_transition_holo_light = 2131230817;

	
	public static final int abc_list_selector_disabled_holo_dark = 2131230818;

	
	public static final int abc_list_selector_disabled_holo_light = 2131230819;

	
	public static final int abc_list_selector_holo_dark = 2131230820;

	
	public static final int abc_list_selector_holo_light = 2131230821;

	
	public static final int abc_menu_hardkey_panel_mtrl_mult;

	
	public static final int abc_popup_background_mtrl_mult;

	
	public static final int abc_ratingbar_indicator_material;

	
	public static final int abc_ratingbar_material;

	
	public static final int abc_ratingbar_small_material;

	
	public static final int abc_scrubber_control_off_mtrl_alpha = 2131230827;

	
	public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230828;

	
	public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230829;

	
	public static final int abc_scrubber_primary_mtrl_alpha = 2131230830;

	
	public static final int abc_scrubber_track_mtrl_alpha = 2131230831;

	
	public static final int abc_seekbar_thumb_material;

	
	public static final int abc_seekbar_tick_mark_material;

	
	public static final int abc_seekbar_track_material;

	
	public static final int abc_spinner_mtrl_am_alpha;

	
	public static final int abc_spinner_textfield_background_material;

	
	public static final int abc_switch_thumb_material;

	
	public static final int abc_switch_track_mtrl_alpha;

	
	public static final int abc_tab_indicator_material;

	
	public static final int abc_tab_indicator_mtrl_alpha = 2131230840;

	
	public static final int abc_text_cursor_material;

	
	public static final int abc_text_select_handle_left_mtrl_dark;

	
	public static final int abc_text_select_handle_left_mtrl_light;

	
	public static final int abc_text_select_handle_middle_mtrl_dark;

	
	public static final int abc_text_select_handle_middle_mtrl_light;

	
	public static final int abc_text_select_handle_right_mtrl_dark;

	
	public static final int abc_text_select_handle_right_mtrl_light;

	
	public static final int abc_textfield_activated_mtrl_alpha;

	
	public static final int abc_textfield_default_mtrl_alpha;

	
	public static final int abc_textfield_search_activated_mtrl_alpha;

	
	public static final int abc_textfield_search_default_mtrl_alpha;

	
	public static final int abc_textfield_search_material;

	
	/**
	 * Last of the consecutive run: counting from 2131230768 to 2131230853 inclusive gives 86
	 * values, one per field declared so far, with none repeated.
	 */
	public static final int abc_vector_test = 2131230853;

	
	/**
	 * The sequence jumps here from 2131230853 to 2131231021, so no field in this class holds the
	 * values between them. The four fields that follow run consecutively to 2131231024.
	 */
	public static final int btn_checkbox_checked_mtrl = 2131231021;

	
	public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131231022;

	
	public static final int btn_checkbox_unchecked_mtrl = 2131231023;

	
	public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131231024;

	
	/**
	 * After another gap from 2131231024, this group of four takes 2131231069 through 2131231072.
	 */
	public static final int btn_radio_off_mtrl = 2131231069;

	
	public static final int btn_radio_off_to_on_mtrl_animation = 2131231070;

	
	public static final int btn_radio_on_mtrl = 2131231071;

	
	public static final int btn_radio_on_to_off_mtrl_animation = 2131231072;

	
	/**
	 * Another jump, from 2131231072 to 2131231929. The twelve fields from here through
	 * notify_panel_notification_icon_bg are consecutive up to 2131231940.
	 */
	public static final int notification_action_background = 2131231929;

	
	public static final int notification_bg = 2131231930;

	
	public static final int notification_bg_low = 2131231931;

	
	public static final int notification_bg_low_normal = 2131231932;

	
	public static final int notification_bg_low_pressed = 2131231933;

	
	public static final int notification_bg_normal = 2131231934;

	
	public static final int notification_bg_normal_pressed = 2131231935;

	
	public static final int notification_icon_background = 2131231936;

	
	public static final int notification_template_icon_bg = 2131231937;

	
	public static final int notification_template_icon_low_bg = 2131231938;

	
	public static final int notification_tile_bg = 2131231939;

	
	public static final int notify_panel_notification_icon_bg = 2131231940;

	
	/**
	 * Final pair, 2131232158 and 2131232159, placed after a gap from 2131231940. These are the
	 * largest values in the class.
	 */
	public static final int tooltip_frame_dark = 2131232158;

	
	public static final int tooltip_frame_light = 2131232159;

	
	static {
		// Runs once, when the class is first initialized, for example on the first read of a blank
		// final field. Reading an inline constant does not trigger it, because the compiler
		// substitutes that constant's value. Assignments follow declaration order, and each one
		// fills a gap left between inline values, such as 2131230768 just before the inline
		// 2131230769.
		abc_ab_share_pack_mtrl_alpha = 2131230768;
		abc_btn_borderless_material = 2131230770;
		abc_btn_check_material = 2131230771;
		abc_btn_check_material_anim = 2131230772;
		abc_btn_colored_material = 2131230775;
		abc_btn_default_mtrl_shape = 2131230776;
		abc_btn_radio_material = 2131230777;
		abc_btn_radio_material_anim = 2131230778;
		abc_cab_background_internal_bg = 2131230783;
		abc_cab_background_top_material = 2131230784;
		abc_cab_background_top_mtrl_alpha = 2131230785;
		abc_dialog_material_background = 2131230787;
		abc_edit_text_material = 2131230788;
		abc_ic_ab_back_material = 2131230789;
		abc_ic_commit_search_api_mtrl_alpha = 2131230792;
		abc_ic_menu_copy_mtrl_am_alpha = 2131230794;
		abc_ic_menu_cut_mtrl_alpha = 2131230795;
		abc_ic_menu_paste_mtrl_am_alpha = 2131230797;
		abc_ic_menu_selectall_mtrl_alpha = 2131230798;
		abc_ic_menu_share_mtrl_alpha = 2131230799;
		abc_list_divider_mtrl_alpha = 2131230811;
		abc_menu_hardkey_panel_mtrl_mult = 2131230822;
		abc_popup_background_mtrl_mult = 2131230823;
		abc_ratingbar_indicator_material = 2131230824;
		abc_ratingbar_material = 2131230825;
		abc_ratingbar_small_material = 2131230826;
		abc_seekbar_thumb_material = 2131230832;
		abc_seekbar_tick_mark_material = 2131230833;
		abc_seekbar_track_material = 2131230834;
		abc_spinner_mtrl_am_alpha = 2131230835;
		abc_spinner_textfield_background_material = 2131230836;
		abc_switch_thumb_material = 2131230837;
		abc_switch_track_mtrl_alpha = 2131230838;
		abc_tab_indicator_material = 2131230839;
		abc_text_cursor_material = 2131230841;
		abc_text_select_handle_left_mtrl_dark = 2131230842;
		abc_text_select_handle_left_mtrl_light = 2131230843;
		abc_text_select_handle_middle_mtrl_dark = 2131230844;
		abc_text_select_handle_middle_mtrl_light = 2131230845;
		abc_text_select_handle_right_mtrl_dark = 2131230846;
		abc_text_select_handle_right_mtrl_light = 2131230847;
		abc_textfield_activated_mtrl_alpha = 2131230848;
		abc_textfield_default_mtrl_alpha = 2131230849;
		abc_textfield_search_activated_mtrl_alpha = 2131230850;
		abc_textfield_search_default_mtrl_alpha = 2131230851;
		// Last blank final: 2131230852 sits one below the inline abc_vector_test value 2131230853,
		// which closes the consecutive run.
		abc_textfield_search_material = 2131230852;
	}

}
