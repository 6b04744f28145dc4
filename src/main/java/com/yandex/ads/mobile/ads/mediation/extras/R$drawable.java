/*
 * Declares a table of named int constants and nothing else: there are no methods, no per-instance
 * state and no call order to keep, so other code only reads these fields by name. All 624 fields
 * are public static final int values set from hexadecimal literals, which makes each one a
 * compile-time constant. Names appear in ascending character-code order, and the values strictly
 * increase in that same order, so no two fields share a value. Values are not contiguous: most
 * neighbouring fields differ by one, but some neighbours are separated by stretches of values that
 * no field uses.
 */
package com.yandex.ads.mobile.ads.mediation.extras;

/**
 * Final, so the class cannot be subclassed. It declares no constructor, so the compiler supplies a
 * public no-argument one, but an instance holds nothing because every member is static. Because
 * each field is a static final primitive set from a literal, the compiler copies the literal into
 * every class that reads it. A changed value here does not reach callers that are already compiled
 * until they are rebuilt. Renaming or removing a field breaks compilation of any caller that still
 * uses the old name.
 */
public final class R$drawable {

	/**
	 * Lowest value in the table: 0x7f080000 is 127 × 16777216 + 8 × 65536 = 2131230720, and adding
	 * 0x33 (51) gives 2131230771 in decimal. Every value is positive, because the largest,
	 * 0x7f080446, stays below Integer.MAX_VALUE (0x7fffffff). Signed comparisons and sorting
	 * therefore follow the same order as the hexadecimal literals. Every value also shares the
	 * high half 0x7f08; only the low 16 bits differ from field to field.
	 */
	public static final int abc_ab_share_pack_mtrl_alpha = 0x7f080033;
	/**
	 * From the first field to the end of this first prefix group, values run without a break: 79
	 * fields cover 0x33 through 0x81, and 0x81 − 0x33 + 1 = 79. This contiguity is only a property
	 * of the table as it stands, and nothing in the class enforces it. A caller that reaches a
	 * field by adding an offset to another field depends on an arrangement the class does not
	 * promise; reading each field by name does not.
	 */
	public static final int abc_action_bar_item_background_material = 0x7f080034;
	public static final int abc_btn_borderless_material = 0x7f080035;
	public static final int abc_btn_check_material = 0x7f080036;
	public static final int abc_btn_check_material_anim = 0x7f080037;
	/**
	 * Numeric-looking suffixes such as _000 and _015 are ordered as text. Here _000 gets
	 * 0x7f080038 and _015 gets 0x7f080039 only because text order and numeric order happen to
	 * agree for these two names.
	 */
	public static final int abc_btn_check_to_on_mtrl_000 = 0x7f080038;
	public static final int abc_btn_check_to_on_mtrl_015 = 0x7f080039;
	public static final int abc_btn_colored_material = 0x7f08003a;
	public static final int abc_btn_default_mtrl_shape = 0x7f08003b;
	public static final int abc_btn_radio_material = 0x7f08003c;
	public static final int abc_btn_radio_material_anim = 0x7f08003d;
	public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f08003e;
	public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f08003f;
	/**
	 * These two suffixes differ by eleven as numbers, yet the values differ by one (0x7f080040 and
	 * 0x7f080041). Values follow list order, not any number written inside a name.
	 */
	public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f080040;
	public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f080041;
	public static final int abc_cab_background_internal_bg = 0x7f080042;
	public static final int abc_cab_background_top_material = 0x7f080043;
	public static final int abc_cab_background_top_mtrl_alpha = 0x7f080044;
	public static final int abc_control_background_material = 0x7f080045;
	public static final int abc_dialog_material_background = 0x7f080046;
	public static final int abc_edit_text_material = 0x7f080047;
	public static final int abc_ic_ab_back_material = 0x7f080048;
	public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f080049;
	public static final int abc_ic_clear_material = 0x7f08004a;
	public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f08004b;
	public static final int abc_ic_go_search_api_material = 0x7f08004c;
	public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f08004d;
	public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f08004e;
	public static final int abc_ic_menu_overflow_material = 0x7f08004f;
	public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f080050;
	public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f080051;
	public static final int abc_ic_menu_share_mtrl_alpha = 0x7f080052;
	public static final int abc_ic_search_api_material = 0x7f080053;
	public static final int abc_ic_voice_search_api_material = 0x7f080054;
	public static final int abc_item_background_holo_dark = 0x7f080055;
	public static final int abc_item_background_holo_light = 0x7f080056;
	public static final int abc_list_divider_material = 0x7f080057;
	public static final int abc_list_divider_mtrl_alpha = 0x7f080058;
	public static final int abc_list_focused_holo = 0x7f080059;
	public static final int abc_list_longpressed_holo = 0x7f08005a;
	public static final int abc_list_pressed_holo_dark = 0x7f08005b;
	public static final int abc_list_pressed_holo_light = 0x7f08005c;
	public static final int abc_list_selector_background_transition_holo_dark = 0x7f08005d;
	public static final int abc_list_selector_background_transition_holo_light = 0x7f08005e;
	public static final int abc_list_selector_disabled_holo_dark = 0x7f08005f;
	public static final int abc_list_selector_disabled_holo_light = 0x7f080060;
	public static final int abc_list_selector_holo_dark = 0x7f080061;
	public static final int abc_list_selector_holo_light = 0x7f080062;
	public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f080063;
	public static final int abc_popup_background_mtrl_mult = 0x7f080064;
	public static final int abc_ratingbar_indicator_material = 0x7f080065;
	public static final int abc_ratingbar_material = 0x7f080066;
	public static final int abc_ratingbar_small_material = 0x7f080067;
	public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f080068;
	public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f080069;
	public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f08006a;
	public static final int abc_scrubber_primary_mtrl_alpha = 0x7f08006b;
	public static final int abc_scrubber_track_mtrl_alpha = 0x7f08006c;
	public static final int abc_seekbar_thumb_material = 0x7f08006d;
	public static final int abc_seekbar_tick_mark_material = 0x7f08006e;
	public static final int abc_seekbar_track_material = 0x7f08006f;
	public static final int abc_spinner_mtrl_am_alpha = 0x7f080070;
	public static final int abc_spinner_textfield_background_material = 0x7f080071;
	public static final int abc_star_black_48dp = 0x7f080072;
	public static final int abc_star_half_black_48dp = 0x7f080073;
	public static final int abc_switch_thumb_material = 0x7f080074;
	public static final int abc_switch_track_mtrl_alpha = 0x7f080075;
	public static final int abc_tab_indicator_material = 0x7f080076;
	public static final int abc_tab_indicator_mtrl_alpha = 0x7f080077;
	public static final int abc_text_cursor_material = 0x7f080078;
	public static final int abc_text_select_handle_left_mtrl = 0x7f080079;
	public static final int abc_text_select_handle_middle_mtrl = 0x7f08007a;
	public static final int abc_text_select_handle_right_mtrl = 0x7f08007b;
	public static final int abc_textfield_activated_mtrl_alpha = 0x7f08007c;
	public static final int abc_textfield_default_mtrl_alpha = 0x7f08007d;
	public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f08007e;
	public static final int abc_textfield_search_default_mtrl_alpha = 0x7f08007f;
	public static final int abc_textfield_search_material = 0x7f080080;
	/**
	 * Last field of the first group, 0x7f080081. The next field jumps to 0x7f080084, so no field
	 * in this class holds 0x7f080082 or 0x7f080083. A reverse lookup from one of those values
	 * finds no name here.
	 */
	public static final int abc_vector_test = 0x7f080081;
	/**
	 * Six fields run from 0x84 through 0x89 without a break and lead straight into the next group
	 * at 0x8a, so this boundary, unlike the previous one, skips no value. The spelling with an
	 * underscore sorts before the one without, because '_' (95) is below 'm' (109).
	 */
	public static final int ad_mob_outline_shape = 0x7f080084;
	public static final int ad_mob_rounded_button_shape = 0x7f080085;
	public static final int ad_mob_rounded_corners_shape = 0x7f080086;
	public static final int admob_close_button_black_circle_white_cross = 0x7f080087;
	public static final int admob_close_button_white_circle_black_cross = 0x7f080088;
	public static final int admob_close_button_white_cross = 0x7f080089;
	/**
	 * A group of 49 fields, 0x8a through 0xba (0xba − 0x8a + 1 = 49), with no unused value inside
	 * it. Unique values matter because these compile-time constants may appear as case labels, and
	 * two equal labels in one switch fail to compile. The strictly ascending order shown here
	 * rules that out for every pair of fields in the class.
	 */
	public static final int applovin_creative_debugger_report_ad_rounded_button = 0x7f08008a;
	public static final int applovin_ic_baseline_add_circle_outline = 0x7f08008b;
	public static final int applovin_ic_check_mark_bordered = 0x7f08008c;
	public static final int applovin_ic_check_mark_borderless = 0x7f08008d;
	public static final int applovin_ic_disclosure_arrow = 0x7f08008e;
	public static final int applovin_ic_mediation_adjoe = 0x7f08008f;
	public static final int applovin_ic_mediation_admob = 0x7f080090;
	public static final int applovin_ic_mediation_amazon_marketplace = 0x7f080091;
	public static final int applovin_ic_mediation_applovin = 0x7f080092;
	public static final int applovin_ic_mediation_bidmachine = 0x7f080093;
	public static final int applovin_ic_mediation_bigo = 0x7f080094;
	public static final int applovin_ic_mediation_chartboost = 0x7f080095;
	public static final int applovin_ic_mediation_facebook = 0x7f080096;
	public static final int applovin_ic_mediation_fyber = 0x7f080097;
	public static final int applovin_ic_mediation_google_ad_manager = 0x7f080098;
	public static final int applovin_ic_mediation_inmobi = 0x7f080099;
	public static final int applovin_ic_mediation_ironsource = 0x7f08009a;
	public static final int applovin_ic_mediation_line = 0x7f08009b;
	public static final int applovin_ic_mediation_mintegral = 0x7f08009c;
	public static final int applovin_ic_mediation_mobilefuse = 0x7f08009d;
	public static final int applovin_ic_mediation_moloco = 0x7f08009e;
	public static final int applovin_ic_mediation_mytarget = 0x7f08009f;
	public static final int applovin_ic_mediation_ogury_presage = 0x7f0800a0;
	public static final int applovin_ic_mediation_pangle = 0x7f0800a1;
	public static final int applovin_ic_mediation_placeholder = 0x7f0800a2;
	public static final int applovin_ic_mediation_pubmatic = 0x7f0800a3;
	public static final int applovin_ic_mediation_smaato = 0x7f0800a4;
	public static final int applovin_ic_mediation_tiktok = 0x7f0800a5;
	public static final int applovin_ic_mediation_unity = 0x7f0800a6;
	public static final int applovin_ic_mediation_verve = 0x7f0800a7;
	public static final int applovin_ic_mediation_vungle = 0x7f0800a8;
	public static final int applovin_ic_mediation_yandex = 0x7f0800a9;
	public static final int applovin_ic_mediation_yso = 0x7f0800aa;
	public static final int applovin_ic_mute_to_unmute = 0x7f0800ab;
	public static final int applovin_ic_pause_icon = 0x7f0800ac;
	public static final int applovin_ic_play_icon = 0x7f0800ad;
	public static final int applovin_ic_privacy_icon = 0x7f0800ae;
	public static final int applovin_ic_privacy_icon_layered_list = 0x7f0800af;
	public static final int applovin_ic_replay_icon = 0x7f0800b0;
	public static final int applovin_ic_unmute_to_mute = 0x7f0800b1;
	public static final int applovin_ic_warning = 0x7f0800b2;
	public static final int applovin_ic_warning_outline = 0x7f0800b3;
	public static final int applovin_ic_white_small = 0x7f0800b4;
	public static final int applovin_ic_x_mark = 0x7f0800b5;
	public static final int applovin_mediation_debugger_switch_thumb = 0x7f0800b6;
	public static final int applovin_mediation_debugger_switch_track = 0x7f0800b7;
	public static final int applovin_rounded_black_background = 0x7f0800b8;
	public static final int applovin_rounded_button = 0x7f0800b9;
	/**
	 * Last field of this group, 0x7f0800ba. The next field starts at 0x7f0800ce, so the 19 values
	 * 0xbb through 0xcd (0xcd − 0xbb + 1 = 0x13 = 19) have no name in this class.
	 */
	public static final int applovin_rounded_text_view_border = 0x7f0800ba;
	/**
	 * A run of 143 fields, 0xce through 0x15c, again with no break: 0x15c − 0xce = 0x8e = 142,
	 * plus one. Of the groups in this class, only the 155-field group further down is larger.
	 */
	public static final int bigo_ad_advertiser_background = 0x7f0800ce;
	public static final int bigo_ad_arrow_right = 0x7f0800cf;
	public static final int bigo_ad_banner_advertiser_background = 0x7f0800d0;
	public static final int bigo_ad_banner_button_bg_rectangle_blue = 0x7f0800d1;
	public static final int bigo_ad_banner_clickguide = 0x7f0800d2;
	public static final int bigo_ad_bg_ad_tag_white_border = 0x7f0800d3;
	public static final int bigo_ad_bg_mask = 0x7f0800d4;
	public static final int bigo_ad_btn_background = 0x7f0800d5;
	public static final int bigo_ad_btn_background_white = 0x7f0800d6;
	public static final int bigo_ad_btn_background_white_dark = 0x7f0800d7;
	public static final int bigo_ad_button_bg_circle_grey = 0x7f0800d8;
	public static final int bigo_ad_button_bg_rectangle_blue = 0x7f0800d9;
	public static final int bigo_ad_button_bg_rectangle_blue_2 = 0x7f0800da;
	public static final int bigo_ad_button_bg_rectangle_green = 0x7f0800db;
	public static final int bigo_ad_button_bg_rectangle_green_radius8 = 0x7f0800dc;
	public static final int bigo_ad_button_countdown_close = 0x7f0800dd;
	public static final int bigo_ad_button_stroke_circle_white = 0x7f0800de;
	public static final int bigo_ad_cardview_bg = 0x7f0800df;
	public static final int bigo_ad_click_guide = 0x7f0800e0;
	/**
	 * This name sorts between the plain click_guide and click_guide_landscape because the digit
	 * '2' (50) is below '_' (95). A digit suffix therefore lands before any underscore extension
	 * of the same stem.
	 */
	public static final int bigo_ad_click_guide2 = 0x7f0800e1;
	public static final int bigo_ad_click_guide_landscape = 0x7f0800e2;
	public static final int bigo_ad_click_guide_shadow = 0x7f0800e3;
	public static final int bigo_ad_click_ripple = 0x7f0800e4;
	public static final int bigo_ad_close_btn_background = 0x7f0800e5;
	public static final int bigo_ad_default_base_image = 0x7f0800e6;
	public static final int bigo_ad_default_progressbar = 0x7f0800e7;
	public static final int bigo_ad_domain_left_drawable = 0x7f0800e8;
	public static final int bigo_ad_double_video_play = 0x7f0800e9;
	public static final int bigo_ad_double_video_small_play = 0x7f0800ea;
	public static final int bigo_ad_edit_background = 0x7f0800eb;
	public static final int bigo_ad_edit_background_dark = 0x7f0800ec;
	public static final int bigo_ad_feeback_arrow_right = 0x7f0800ed;
	public static final int bigo_ad_feedback_advertise_info_background = 0x7f0800ee;
	public static final int bigo_ad_feedback_background = 0x7f0800ef;
	public static final int bigo_ad_feedback_top_slide_bar = 0x7f0800f0;
	public static final int bigo_ad_flash = 0x7f0800f1;
	public static final int bigo_ad_form_icon_back_up = 0x7f0800f2;
	public static final int bigo_ad_gift_widget = 0x7f0800f3;
	public static final int bigo_ad_gradual_background = 0x7f0800f4;
	public static final int bigo_ad_heart_widget = 0x7f0800f5;
	public static final int bigo_ad_ic_ad_label = 0x7f0800f6;
	public static final int bigo_ad_ic_arrow_down = 0x7f0800f7;
	public static final int bigo_ad_ic_arrow_right = 0x7f0800f8;
	public static final int bigo_ad_ic_back_gray = 0x7f0800f9;
	public static final int bigo_ad_ic_close = 0x7f0800fa;
	/**
	 * The same digit-before-underscore rule places close2 through close5 at 0xfb–0xfe, ahead of
	 * close_gray at 0xff.
	 */
	public static final int bigo_ad_ic_close2 = 0x7f0800fb;
	public static final int bigo_ad_ic_close3 = 0x7f0800fc;
	public static final int bigo_ad_ic_close4 = 0x7f0800fd;
	public static final int bigo_ad_ic_close5 = 0x7f0800fe;
	public static final int bigo_ad_ic_close_gray = 0x7f0800ff;
	public static final int bigo_ad_ic_close_gray_light = 0x7f080100;
	public static final int bigo_ad_ic_download = 0x7f080101;
	public static final int bigo_ad_ic_download_box = 0x7f080102;
	public static final int bigo_ad_ic_download_box_white = 0x7f080103;
	public static final int bigo_ad_ic_everyone = 0x7f080104;
	public static final int bigo_ad_ic_everyone_ic_info = 0x7f080105;
	public static final int bigo_ad_ic_everyone_white = 0x7f080106;
	public static final int bigo_ad_ic_info = 0x7f080107;
	public static final int bigo_ad_ic_info_gray = 0x7f080108;
	public static final int bigo_ad_ic_info_popup = 0x7f080109;
	public static final int bigo_ad_ic_info_white = 0x7f08010a;
	public static final int bigo_ad_ic_left_round_black = 0x7f08010b;
	public static final int bigo_ad_ic_left_round_white = 0x7f08010c;
	public static final int bigo_ad_ic_loading_gp = 0x7f08010d;
	public static final int bigo_ad_ic_media_mute = 0x7f08010e;
	public static final int bigo_ad_ic_media_pause = 0x7f08010f;
	public static final int bigo_ad_ic_media_play = 0x7f080110;
	public static final int bigo_ad_ic_media_unmute = 0x7f080111;
	public static final int bigo_ad_ic_phone = 0x7f080112;
	public static final int bigo_ad_ic_phone_white = 0x7f080113;
	public static final int bigo_ad_ic_recommend = 0x7f080114;
	public static final int bigo_ad_ic_recommend_white = 0x7f080115;
	public static final int bigo_ad_ic_right_black = 0x7f080116;
	public static final int bigo_ad_ic_right_round_black = 0x7f080117;
	public static final int bigo_ad_ic_right_round_white = 0x7f080118;
	public static final int bigo_ad_ic_right_white = 0x7f080119;
	public static final int bigo_ad_ic_safe = 0x7f08011a;
	public static final int bigo_ad_ic_star = 0x7f08011b;
	public static final int bigo_ad_ic_star2 = 0x7f08011c;
	public static final int bigo_ad_ic_star2_white = 0x7f08011d;
	public static final int bigo_ad_ic_star_half = 0x7f08011e;
	public static final int bigo_ad_ic_star_half_white = 0x7f08011f;
	public static final int bigo_ad_ic_star_normal = 0x7f080120;
	public static final int bigo_ad_ic_star_normal_white = 0x7f080121;
	public static final int bigo_ad_ic_star_white = 0x7f080122;
	public static final int bigo_ad_ic_web = 0x7f080123;
	public static final int bigo_ad_ic_web_back = 0x7f080124;
	public static final int bigo_ad_ic_web_back_disable = 0x7f080125;
	public static final int bigo_ad_ic_web_copy = 0x7f080126;
	public static final int bigo_ad_ic_web_forward = 0x7f080127;
	public static final int bigo_ad_ic_web_forward_enable = 0x7f080128;
	public static final int bigo_ad_ic_web_open_browser = 0x7f080129;
	public static final int bigo_ad_ic_web_refresh = 0x7f08012a;
	public static final int bigo_ad_ic_web_white = 0x7f08012b;
	/**
	 * Names with the stem icon_ follow every ic_ name because '_' (95) sorts below 'o' (111). The
	 * switch between the two stems happens between 0x12b and 0x12c with no value skipped.
	 */
	public static final int bigo_ad_icon_background = 0x7f08012c;
	public static final int bigo_ad_icon_background_dark = 0x7f08012d;
	public static final int bigo_ad_icon_default = 0x7f08012e;
	public static final int bigo_ad_icon_default_img = 0x7f08012f;
	public static final int bigo_ad_icon_default_only_icon = 0x7f080130;
	/**
	 * Suffix numbers compare character by character. radius22 sorts before radius6 because '2' is
	 * below '6', so it gets the smaller value, 0x131 against 0x132, even though 22 is the larger
	 * number.
	 */
	public static final int bigo_ad_icon_default_radius22 = 0x7f080131;
	public static final int bigo_ad_icon_default_radius6 = 0x7f080132;
	public static final int bigo_ad_icon_novideo_default = 0x7f080133;
	public static final int bigo_ad_interaction_animation_bg = 0x7f080134;
	public static final int bigo_ad_interaction_shake_arrow = 0x7f080135;
	public static final int bigo_ad_interaction_shake_landscape_phone = 0x7f080136;
	public static final int bigo_ad_interaction_shake_phone = 0x7f080137;
	public static final int bigo_ad_interaction_slide_hand = 0x7f080138;
	public static final int bigo_ad_interaction_slide_line = 0x7f080139;
	public static final int bigo_ad_interaction_twist_arrow = 0x7f08013a;
	public static final int bigo_ad_interaction_twist_landscape_phone = 0x7f08013b;
	public static final int bigo_ad_interaction_twist_phone = 0x7f08013c;
	public static final int bigo_ad_interstitial_landscape_ad_info_bg = 0x7f08013d;
	public static final int bigo_ad_interstitial_rich_video_end_landscape_mask = 0x7f08013e;
	public static final int bigo_ad_label_advertiser_background_raduis7 = 0x7f08013f;
	public static final int bigo_ad_label_background = 0x7f080140;
	public static final int bigo_ad_landing_bottom_bar_bg = 0x7f080141;
	public static final int bigo_ad_landing_progress_bar = 0x7f080142;
	public static final int bigo_ad_landing_top_bar_bg = 0x7f080143;
	public static final int bigo_ad_landing_top_indicator = 0x7f080144;
	public static final int bigo_ad_landscape_slide_view = 0x7f080145;
	public static final int bigo_ad_layer_gift_color = 0x7f080146;
	public static final int bigo_ad_layer_gift_shadow = 0x7f080147;
	public static final int bigo_ad_layer_heart_color = 0x7f080148;
	public static final int bigo_ad_layer_heart_shadow = 0x7f080149;
	public static final int bigo_ad_mid_page_ic_gp_right = 0x7f08014a;
	public static final int bigo_ad_multi_img_advertiser_background = 0x7f08014b;
	public static final int bigo_ad_multi_img_horizontal_mask = 0x7f08014c;
	public static final int bigo_ad_multi_img_vertical_mask = 0x7f08014d;
	public static final int bigo_ad_popup_ad_info_background = 0x7f08014e;
	public static final int bigo_ad_progressbar_white = 0x7f08014f;
	public static final int bigo_ad_ru_background = 0x7f080150;
	public static final int bigo_ad_slide = 0x7f080151;
	public static final int bigo_ad_slide_gesture = 0x7f080152;
	public static final int bigo_ad_splash_endpage_bg = 0x7f080153;
	public static final int bigo_ad_splash_endpage_slide_bg = 0x7f080154;
	public static final int bigo_ad_splash_header_bg = 0x7f080155;
	public static final int bigo_ad_star_icon = 0x7f080156;
	public static final int bigo_ad_success = 0x7f080157;
	public static final int bigo_ad_tag_background = 0x7f080158;
	public static final int bigo_ad_top_left_advertiser_background = 0x7f080159;
	public static final int bigo_ad_view_ripple = 0x7f08015a;
	public static final int bigo_ad_warning_background_radius8 = 0x7f08015b;
	/**
	 * This group ends at 0x7f08015c. The next field is 0x7f08015e, so exactly one value, 0x15d, is
	 * skipped here.
	 */
	public static final int bigo_ad_web_loading_progress_bar = 0x7f08015c;
	/**
	 * Four fields hold 0x15e through 0x161, then one value, 0x162, is skipped before the next four
	 * at 0x163 through 0x166. Gaps like this appear even between names that share the btn_ stem,
	 * so a gap does not by itself mark where a prefix group ends.
	 */
	public static final int btn_checkbox_checked_mtrl = 0x7f08015e;
	public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f08015f;
	public static final int btn_checkbox_unchecked_mtrl = 0x7f080160;
	public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f080161;
	public static final int btn_radio_off_mtrl = 0x7f080163;
	public static final int btn_radio_off_to_on_mtrl_animation = 0x7f080164;
	public static final int btn_radio_on_mtrl = 0x7f080165;
	public static final int btn_radio_on_to_off_mtrl_animation = 0x7f080166;
	/**
	 * The values 0x167 through 0x174, 14 in all, are skipped before this field. From here, 19
	 * fields run without a break to 0x187 (0x187 − 0x175 + 1 = 19).
	 */
	public static final int common_full_open_on_phone = 0x7f080175;
	public static final int common_google_signin_btn_icon_dark = 0x7f080176;
	public static final int common_google_signin_btn_icon_dark_focused = 0x7f080177;
	public static final int common_google_signin_btn_icon_dark_normal = 0x7f080178;
	public static final int common_google_signin_btn_icon_dark_normal_background = 0x7f080179;
	public static final int common_google_signin_btn_icon_disabled = 0x7f08017a;
	public static final int common_google_signin_btn_icon_light = 0x7f08017b;
	public static final int common_google_signin_btn_icon_light_focused = 0x7f08017c;
	public static final int common_google_signin_btn_icon_light_normal = 0x7f08017d;
	public static final int common_google_signin_btn_icon_light_normal_background = 0x7f08017e;
	public static final int common_google_signin_btn_text_dark = 0x7f08017f;
	public static final int common_google_signin_btn_text_dark_focused = 0x7f080180;
	public static final int common_google_signin_btn_text_dark_normal = 0x7f080181;
	public static final int common_google_signin_btn_text_dark_normal_background = 0x7f080182;
	public static final int common_google_signin_btn_text_disabled = 0x7f080183;
	public static final int common_google_signin_btn_text_light = 0x7f080184;
	public static final int common_google_signin_btn_text_light_focused = 0x7f080185;
	public static final int common_google_signin_btn_text_light_normal = 0x7f080186;
	public static final int common_google_signin_btn_text_light_normal_background = 0x7f080187;
	/**
	 * The stretch just before this field, 0x188 through 0x1fa (506 − 392 + 1 = 115 values), is
	 * unused. Only the 134-value stretch further down is longer. This field and the next take
	 * 0x1fb and 0x1fc.
	 */
	public static final int googleg_disabled_color_18 = 0x7f0801fb;
	public static final int googleg_standard_color_18 = 0x7f0801fc;
	/**
	 * Three values, 0x1fd through 0x1ff, are skipped before this group. It then holds 26 fields
	 * from 0x200 to 0x219 with none missing.
	 */
	public static final int ia_bg_circle_overlay = 0x7f080200;
	public static final int ia_bg_green = 0x7f080201;
	public static final int ia_bg_text_overlay = 0x7f080202;
	/**
	 * This name follows every ia_bg_ name only because 'b' precedes 'c' at the first differing
	 * character. Order here is strictly by character code and says nothing about any relation
	 * between the fields.
	 */
	public static final int ia_circle_overlay_bg = 0x7f080203;
	public static final int ia_close = 0x7f080204;
	public static final int ia_collapse = 0x7f080205;
	public static final int ia_digital_turbine_logo = 0x7f080206;
	public static final int ia_expand = 0x7f080207;
	public static final int ia_fyber_clip_drawable = 0x7f080208;
	public static final int ia_fyber_info_button = 0x7f080209;
	public static final int ia_ib_background = 0x7f08020a;
	public static final int ia_ib_close = 0x7f08020b;
	public static final int ia_ib_left_arrow = 0x7f08020c;
	public static final int ia_ib_refresh = 0x7f08020d;
	public static final int ia_ib_right_arrow = 0x7f08020e;
	public static final int ia_ib_unleft_arrow = 0x7f08020f;
	public static final int ia_ib_unright_arrow = 0x7f080210;
	public static final int ia_mute = 0x7f080211;
	public static final int ia_play = 0x7f080212;
	public static final int ia_progress_bar_drawable = 0x7f080213;
	public static final int ia_round_overlay_bg = 0x7f080214;
	public static final int ia_round_overlay_bg_fyber = 0x7f080215;
	public static final int ia_round_overlay_bg_with_close = 0x7f080216;
	public static final int ia_sel_expand_collapse = 0x7f080217;
	public static final int ia_sel_mute = 0x7f080218;
	public static final int ia_unmute = 0x7f080219;
	/**
	 * Ten values, 0x21a through 0x223, are skipped before these six fields, which take 0x224
	 * through 0x229.
	 */
	public static final int ic_call_answer = 0x7f080224;
	public static final int ic_call_answer_low = 0x7f080225;
	public static final int ic_call_answer_video = 0x7f080226;
	public static final int ic_call_answer_video_low = 0x7f080227;
	public static final int ic_call_decline = 0x7f080228;
	public static final int ic_call_decline_low = 0x7f080229;
	/**
	 * A 65-value stretch, 0x22a through 0x26a (618 − 554 + 1), is skipped before this group of
	 * nine fields, which ends at 0x273.
	 */
	public static final int im_back = 0x7f08026b;
	public static final int im_close_button = 0x7f08026c;
	public static final int im_close_icon = 0x7f08026d;
	public static final int im_close_transparent = 0x7f08026e;
	public static final int im_forward_active = 0x7f08026f;
	public static final int im_forward_inactive = 0x7f080270;
	public static final int im_mute = 0x7f080271;
	public static final int im_refresh = 0x7f080272;
	public static final int im_unmute = 0x7f080273;
	/**
	 * Two values, 0x274 and 0x275, are skipped, and the two fields here take 0x276 and 0x277.
	 */
	public static final int liftoff_icon_mute = 0x7f080276;
	public static final int liftoff_icon_unmute = 0x7f080277;
	/**
	 * After 26 skipped values, 0x278 through 0x291, the largest group in the class begins. It
	 * holds 155 fields from 0x292 to 0x32c (812 − 658 + 1 = 155), and every value in that range is
	 * used.
	 */
	public static final int mbridge_arrow_down_white = 0x7f080292;
	public static final int mbridge_arrow_down_white_blackbg = 0x7f080293;
	public static final int mbridge_arrow_up_black = 0x7f080294;
	public static final int mbridge_arrow_up_white = 0x7f080295;
	public static final int mbridge_banner_close = 0x7f080296;
	public static final int mbridge_bottom_media_control = 0x7f080297;
	public static final int mbridge_cm_alertview_bg = 0x7f080298;
	public static final int mbridge_cm_alertview_cancel_bg = 0x7f080299;
	public static final int mbridge_cm_alertview_cancel_bg_nor = 0x7f08029a;
	public static final int mbridge_cm_alertview_cancel_bg_pressed = 0x7f08029b;
	public static final int mbridge_cm_alertview_confirm_bg = 0x7f08029c;
	public static final int mbridge_cm_alertview_confirm_bg_nor = 0x7f08029d;
	public static final int mbridge_cm_alertview_confirm_bg_pressed = 0x7f08029e;
	public static final int mbridge_cm_backward = 0x7f08029f;
	public static final int mbridge_cm_backward_disabled = 0x7f0802a0;
	public static final int mbridge_cm_backward_nor = 0x7f0802a1;
	public static final int mbridge_cm_backward_selected = 0x7f0802a2;
	public static final int mbridge_cm_browser = 0x7f0802a3;
	public static final int mbridge_cm_btn_shake = 0x7f0802a4;
	public static final int mbridge_cm_circle_50black = 0x7f0802a5;
	public static final int mbridge_cm_end_animation = 0x7f0802a6;
	public static final int mbridge_cm_exits = 0x7f0802a7;
	public static final int mbridge_cm_exits_nor = 0x7f0802a8;
	public static final int mbridge_cm_exits_selected = 0x7f0802a9;
	public static final int mbridge_cm_feedback_btn_bg = 0x7f0802aa;
	public static final int mbridge_cm_feedback_choice_btn_bg = 0x7f0802ab;
	public static final int mbridge_cm_feedback_choice_btn_bg_nor = 0x7f0802ac;
	public static final int mbridge_cm_feedback_choice_btn_bg_pressed = 0x7f0802ad;
	public static final int mbridge_cm_feedback_dialog_view_bg = 0x7f0802ae;
	public static final int mbridge_cm_feedback_dialog_view_btn_bg = 0x7f0802af;
	public static final int mbridge_cm_forward = 0x7f0802b0;
	public static final int mbridge_cm_forward_disabled = 0x7f0802b1;
	public static final int mbridge_cm_forward_nor = 0x7f0802b2;
	public static final int mbridge_cm_forward_selected = 0x7f0802b3;
	public static final int mbridge_cm_head = 0x7f0802b4;
	public static final int mbridge_cm_highlight = 0x7f0802b5;
	public static final int mbridge_cm_progress = 0x7f0802b6;
	public static final int mbridge_cm_progress_drawable = 0x7f0802b7;
	public static final int mbridge_cm_progress_icon = 0x7f0802b8;
	public static final int mbridge_cm_refresh = 0x7f0802b9;
	public static final int mbridge_cm_refresh_nor = 0x7f0802ba;
	public static final int mbridge_cm_refresh_selected = 0x7f0802bb;
	public static final int mbridge_cm_tail = 0x7f0802bc;
	public static final int mbridge_cta_bg = 0x7f0802bd;
	public static final int mbridge_demo_star_nor = 0x7f0802be;
	public static final int mbridge_demo_star_sel = 0x7f0802bf;
	public static final int mbridge_finger_media_control = 0x7f0802c0;
	public static final int mbridge_icon_click_circle = 0x7f0802c1;
	public static final int mbridge_icon_click_hand = 0x7f0802c2;
	public static final int mbridge_icon_play_bg = 0x7f0802c3;
	public static final int mbridge_interstitial_close = 0x7f0802c4;
	public static final int mbridge_interstitial_over = 0x7f0802c5;
	public static final int mbridge_native_advanced_close_icon = 0x7f0802c6;
	public static final int mbridge_native_bg_loading_camera = 0x7f0802c7;
	/**
	 * Names with the stem nativex_ follow the native_ names because '_' (95) sorts below 'x'
	 * (120).
	 */
	public static final int mbridge_nativex_close = 0x7f0802c8;
	public static final int mbridge_nativex_cta_land_nor = 0x7f0802c9;
	public static final int mbridge_nativex_cta_land_pre = 0x7f0802ca;
	public static final int mbridge_nativex_cta_por_nor = 0x7f0802cb;
	public static final int mbridge_nativex_cta_por_pre = 0x7f0802cc;
	public static final int mbridge_nativex_full_land_close = 0x7f0802cd;
	public static final int mbridge_nativex_full_protial_close = 0x7f0802ce;
	public static final int mbridge_nativex_fullview_background = 0x7f0802cf;
	public static final int mbridge_nativex_pause = 0x7f0802d0;
	public static final int mbridge_nativex_play = 0x7f0802d1;
	public static final int mbridge_nativex_play_bg = 0x7f0802d2;
	public static final int mbridge_nativex_play_progress = 0x7f0802d3;
	/**
	 * These eight digit-suffixed fields hold the consecutive values 0x2d4 through 0x2db. In the
	 * table as it stands, the field ending in n equals the one ending in 1 plus n − 1. A caller
	 * that reads each field by name stays correct if values are renumbered; one that does this
	 * arithmetic does not.
	 */
	public static final int mbridge_nativex_sound1 = 0x7f0802d4;
	public static final int mbridge_nativex_sound2 = 0x7f0802d5;
	public static final int mbridge_nativex_sound3 = 0x7f0802d6;
	public static final int mbridge_nativex_sound4 = 0x7f0802d7;
	public static final int mbridge_nativex_sound5 = 0x7f0802d8;
	public static final int mbridge_nativex_sound6 = 0x7f0802d9;
	public static final int mbridge_nativex_sound7 = 0x7f0802da;
	public static final int mbridge_nativex_sound8 = 0x7f0802db;
	/**
	 * This name lands after the one ending in 8 because '8' (56) sorts below '_' (95).
	 */
	public static final int mbridge_nativex_sound_animation = 0x7f0802dc;
	public static final int mbridge_nativex_sound_bg = 0x7f0802dd;
	public static final int mbridge_nativex_sound_close = 0x7f0802de;
	public static final int mbridge_nativex_sound_open = 0x7f0802df;
	public static final int mbridge_order_layout_list_bg = 0x7f0802e0;
	public static final int mbridge_reward_activity_ad_end_land_des_rl_hot = 0x7f0802e1;
	public static final int mbridge_reward_close = 0x7f0802e2;
	public static final int mbridge_reward_close_ec = 0x7f0802e3;
	public static final int mbridge_reward_end_card_shape_bg = 0x7f0802e4;
	public static final int mbridge_reward_end_close_shape_oval = 0x7f0802e5;
	public static final int mbridge_reward_end_land_shape = 0x7f0802e6;
	public static final int mbridge_reward_end_pager_logo = 0x7f0802e7;
	public static final int mbridge_reward_end_shape_oval = 0x7f0802e8;
	public static final int mbridge_reward_flag_cn = 0x7f0802e9;
	public static final int mbridge_reward_flag_en = 0x7f0802ea;
	public static final int mbridge_reward_more_offer_default_bg = 0x7f0802eb;
	public static final int mbridge_reward_notice = 0x7f0802ec;
	public static final int mbridge_reward_popview_close = 0x7f0802ed;
	public static final int mbridge_reward_shape_choice = 0x7f0802ee;
	public static final int mbridge_reward_shape_choice_rl = 0x7f0802ef;
	public static final int mbridge_reward_shape_end_pager = 0x7f0802f0;
	public static final int mbridge_reward_shape_mf_selector = 0x7f0802f1;
	public static final int mbridge_reward_shape_mof_like_normal = 0x7f0802f2;
	public static final int mbridge_reward_shape_mof_like_pressed = 0x7f0802f3;
	public static final int mbridge_reward_shape_order = 0x7f0802f4;
	public static final int mbridge_reward_shape_order_history = 0x7f0802f5;
	public static final int mbridge_reward_shape_progress = 0x7f0802f6;
	public static final int mbridge_reward_shape_videoend_buttonbg = 0x7f0802f7;
	public static final int mbridge_reward_sound_close = 0x7f0802f8;
	public static final int mbridge_reward_sound_open = 0x7f0802f9;
	public static final int mbridge_reward_two_title_arabia_land = 0x7f0802fa;
	public static final int mbridge_reward_two_title_arabia_por = 0x7f0802fb;
	public static final int mbridge_reward_two_title_en_land = 0x7f0802fc;
	public static final int mbridge_reward_two_title_en_por = 0x7f0802fd;
	public static final int mbridge_reward_two_title_france_land = 0x7f0802fe;
	public static final int mbridge_reward_two_title_france_por = 0x7f0802ff;
	public static final int mbridge_reward_two_title_germany_land = 0x7f080300;
	public static final int mbridge_reward_two_title_germany_por = 0x7f080301;
	public static final int mbridge_reward_two_title_japan_land = 0x7f080302;
	public static final int mbridge_reward_two_title_japan_por = 0x7f080303;
	public static final int mbridge_reward_two_title_korea_land = 0x7f080304;
	public static final int mbridge_reward_two_title_korea_por = 0x7f080305;
	public static final int mbridge_reward_two_title_russian_land = 0x7f080306;
	public static final int mbridge_reward_two_title_russian_por = 0x7f080307;
	public static final int mbridge_reward_two_title_zh = 0x7f080308;
	public static final int mbridge_reward_two_title_zh_trad = 0x7f080309;
	public static final int mbridge_reward_user = 0x7f08030a;
	public static final int mbridge_reward_vast_end_close = 0x7f08030b;
	public static final int mbridge_reward_vast_end_ok = 0x7f08030c;
	public static final int mbridge_reward_video_icon = 0x7f08030d;
	public static final int mbridge_reward_video_progress_bg = 0x7f08030e;
	/**
	 * The name with progress_ precedes the one with progressbar_ because '_' (95) is below 'b'
	 * (98).
	 */
	public static final int mbridge_reward_video_progressbar_bg = 0x7f08030f;
	public static final int mbridge_reward_video_time_count_num_bg = 0x7f080310;
	public static final int mbridge_shape_btn = 0x7f080311;
	public static final int mbridge_shape_corners_bg = 0x7f080312;
	public static final int mbridge_shape_line = 0x7f080313;
	public static final int mbridge_shape_splash_circle_14 = 0x7f080314;
	public static final int mbridge_shape_splash_corners_14 = 0x7f080315;
	public static final int mbridge_shape_splash_rightbottom_corners_10 = 0x7f080316;
	public static final int mbridge_slide_hand = 0x7f080317;
	public static final int mbridge_slide_rightarrow = 0x7f080318;
	public static final int mbridge_splash_ad_right_bottom_corner_en = 0x7f080319;
	public static final int mbridge_splash_ad_right_bottom_corner_zh = 0x7f08031a;
	public static final int mbridge_splash_btn_arrow_right = 0x7f08031b;
	public static final int mbridge_splash_btn_circle = 0x7f08031c;
	public static final int mbridge_splash_btn_finger = 0x7f08031d;
	public static final int mbridge_splash_btn_go = 0x7f08031e;
	public static final int mbridge_splash_btn_light = 0x7f08031f;
	public static final int mbridge_splash_button_bg_gray = 0x7f080320;
	public static final int mbridge_splash_button_bg_gray_55 = 0x7f080321;
	public static final int mbridge_splash_button_bg_green = 0x7f080322;
	public static final int mbridge_splash_close_bg = 0x7f080323;
	public static final int mbridge_splash_m_circle = 0x7f080324;
	public static final int mbridge_splash_notice = 0x7f080325;
	public static final int mbridge_splash_pop_ad = 0x7f080326;
	public static final int mbridge_splash_pop_ad_en = 0x7f080327;
	public static final int mbridge_splash_popview_close = 0x7f080328;
	public static final int mbridge_splash_popview_default = 0x7f080329;
	public static final int mbridge_video_common_full_star = 0x7f08032a;
	public static final int mbridge_video_common_full_while_star = 0x7f08032b;
	/**
	 * This field closes the largest group at 0x7f08032c. The next field is 0x7f0803b3, so 0x32d
	 * through 0x3b2 (946 − 813 + 1 = 134 values) are skipped. That is the longest unused stretch
	 * between any two neighbouring fields in the class.
	 */
	public static final int mbridge_video_common_half_star = 0x7f08032c;
	/**
	 * A single value, 0x3b4, is skipped between this field and the next. Even fields sharing the
	 * notification_ stem are therefore not contiguous.
	 */
	public static final int notification_action_background = 0x7f0803b3;
	public static final int notification_bg = 0x7f0803b5;
	public static final int notification_bg_low = 0x7f0803b6;
	public static final int notification_bg_low_normal = 0x7f0803b7;
	public static final int notification_bg_low_pressed = 0x7f0803b8;
	public static final int notification_bg_normal = 0x7f0803b9;
	public static final int notification_bg_normal_pressed = 0x7f0803ba;
	public static final int notification_icon_background = 0x7f0803bb;
	/**
	 * Another single value, 0x3bc, is skipped before this field. From here, 0x3bd runs without a
	 * break to 0x3c2 across the next change of stem.
	 */
	public static final int notification_template_icon_bg = 0x7f0803bd;
	public static final int notification_template_icon_low_bg = 0x7f0803be;
	public static final int notification_tile_bg = 0x7f0803bf;
	/**
	 * The notify_ name sorts after all notification_ names because 'i' precedes 'y' at their first
	 * differing character.
	 */
	public static final int notify_panel_notification_icon_bg = 0x7f0803c0;
	public static final int offline_dialog_background = 0x7f0803c1;
	public static final int offline_dialog_default_icon_42dp = 0x7f0803c2;
	/**
	 * The 26 values 0x3c3 through 0x3dc are skipped before these two fields at 0x3dd and 0x3de,
	 * which lead directly into the final group.
	 */
	public static final int tooltip_frame_dark = 0x7f0803dd;
	public static final int tooltip_frame_light = 0x7f0803de;
	/**
	 * The final group holds 104 fields from 0x3df to 0x446 with no value skipped: 0x446 − 0x3df =
	 * 0x67 = 103, plus one.
	 */
	public static final int tt_ad_arrow_backward = 0x7f0803df;
	public static final int tt_ad_arrow_forward = 0x7f0803e0;
	public static final int tt_ad_arrow_right = 0x7f0803e1;
	public static final int tt_ad_bg_header_gradient = 0x7f0803e2;
	public static final int tt_ad_close_backup = 0x7f0803e3;
	/**
	 * Digit groups inside these names are compared as text. At the second character, '0' is below
	 * '2', so _300_250 comes before _320_50 and gets 0x3e4 against 0x3e5.
	 */
	public static final int tt_ad_closed_background_300_250 = 0x7f0803e4;
	public static final int tt_ad_closed_background_320_50 = 0x7f0803e5;
	public static final int tt_ad_feedback = 0x7f0803e6;
	public static final int tt_ad_feedback_new = 0x7f0803e7;
	public static final int tt_ad_link = 0x7f0803e8;
	public static final int tt_ad_logo = 0x7f0803e9;
	public static final int tt_ad_refresh = 0x7f0803ea;
	public static final int tt_ad_threedots = 0x7f0803eb;
	public static final int tt_ad_xmark = 0x7f0803ec;
	public static final int tt_ad_zoom_down = 0x7f0803ed;
	public static final int tt_ad_zoom_up = 0x7f0803ee;
	public static final int tt_app_open_top_bg = 0x7f0803ef;
	public static final int tt_back = 0x7f0803f0;
	public static final int tt_blue_hand = 0x7f0803f1;
	public static final int tt_button_back = 0x7f0803f2;
	public static final int tt_button_blue_back = 0x7f0803f3;
	public static final int tt_close_btn = 0x7f0803f4;
	public static final int tt_close_move_details_normal = 0x7f0803f5;
	public static final int tt_close_move_details_pressed = 0x7f0803f6;
	public static final int tt_dislike_icon = 0x7f0803f7;
	public static final int tt_dislike_icon2 = 0x7f0803f8;
	public static final int tt_dislike_toast = 0x7f0803f9;
	public static final int tt_enlarge_video = 0x7f0803fa;
	public static final int tt_history_empty_icon = 0x7f0803fb;
	public static final int tt_history_placeholder = 0x7f0803fc;
	public static final int tt_history_titlebar_delete = 0x7f0803fd;
	public static final int tt_item_background_material = 0x7f0803fe;
	public static final int tt_lefterbackicon_titlebar = 0x7f0803ff;
	public static final int tt_lefterbackicon_titlebar_for_dark = 0x7f080400;
	public static final int tt_lefterbackicon_titlebar_press = 0x7f080401;
	public static final int tt_lefterbackicon_titlebar_press_for_dark = 0x7f080402;
	public static final int tt_loading = 0x7f080403;
	public static final int tt_more_browser_icon = 0x7f080404;
	public static final int tt_more_copy_icon = 0x7f080405;
	public static final int tt_more_history_icon = 0x7f080406;
	public static final int tt_more_privacy_icon = 0x7f080407;
	public static final int tt_more_report_icon = 0x7f080408;
	public static final int tt_more_retry_icon = 0x7f080409;
	public static final int tt_mute = 0x7f08040a;
	public static final int tt_new_pause_video = 0x7f08040b;
	public static final int tt_new_pause_video_press = 0x7f08040c;
	public static final int tt_new_play_video = 0x7f08040d;
	public static final int tt_normalscreen_loading = 0x7f08040e;
	public static final int tt_pangle_ad_close_drawable = 0x7f08040f;
	public static final int tt_refreshing_video_textpage_normal = 0x7f080410;
	public static final int tt_refreshing_video_textpage_pressed = 0x7f080411;
	public static final int tt_report_ad_arrow = 0x7f080412;
	public static final int tt_reward_full_feedback = 0x7f080413;
	public static final int tt_reward_full_mute = 0x7f080414;
	public static final int tt_reward_full_unmute = 0x7f080415;
	public static final int tt_shadow_fullscreen_top = 0x7f080416;
	public static final int tt_shadow_lefterback_titlebar = 0x7f080417;
	public static final int tt_shadow_lefterback_titlebar_press = 0x7f080418;
	/**
	 * The _press_withoutnight name precedes _withoutnight because 'p' is below 'w'. With the plain
	 * and _press forms just above, these four fields occupy 0x417 through 0x41a.
	 */
	public static final int tt_shadow_lefterback_titlebar_press_withoutnight = 0x7f080419;
	public static final int tt_shadow_lefterback_titlebar_withoutnight = 0x7f08041a;
	public static final int tt_shrink_fullscreen = 0x7f08041b;
	public static final int tt_shrink_video = 0x7f08041c;
	public static final int tt_skip_btn = 0x7f08041d;
	public static final int tt_splash_hand = 0x7f08041e;
	public static final int tt_splash_hand2 = 0x7f08041f;
	public static final int tt_splash_rock = 0x7f080420;
	public static final int tt_splash_shake_hand = 0x7f080421;
	public static final int tt_splash_slide_right_bg = 0x7f080422;
	public static final int tt_splash_slide_right_circle = 0x7f080423;
	/**
	 * The slide_up_10 name sorts ahead of slide_up_arrow because the digit '1' (49) is below 'a'
	 * (97).
	 */
	public static final int tt_splash_slide_up_10 = 0x7f080424;
	public static final int tt_splash_slide_up_arrow = 0x7f080425;
	public static final int tt_splash_slide_up_bg = 0x7f080426;
	public static final int tt_splash_slide_up_circle = 0x7f080427;
	public static final int tt_splash_slide_up_finger = 0x7f080428;
	public static final int tt_splash_twist = 0x7f080429;
	public static final int tt_splash_unlock_btn_bg = 0x7f08042a;
	public static final int tt_splash_unlock_icon_empty = 0x7f08042b;
	public static final int tt_splash_unlock_image_arrow = 0x7f08042c;
	public static final int tt_splash_unlock_image_go = 0x7f08042d;
	public static final int tt_star = 0x7f08042e;
	public static final int tt_star_thick = 0x7f08042f;
	public static final int tt_star_thick_dark = 0x7f080430;
	public static final int tt_suggestion_logo = 0x7f080431;
	public static final int tt_titlebar_backward = 0x7f080432;
	public static final int tt_titlebar_close_drawable = 0x7f080433;
	public static final int tt_titlebar_close_for_dark = 0x7f080434;
	public static final int tt_titlebar_close_new = 0x7f080435;
	public static final int tt_titlebar_close_press = 0x7f080436;
	public static final int tt_titlebar_close_press_for_dark = 0x7f080437;
	public static final int tt_titlebar_forward = 0x7f080438;
	public static final int tt_titlebar_lock = 0x7f080439;
	public static final int tt_ugen_rating_star = 0x7f08043a;
	public static final int tt_unmute = 0x7f08043b;
	public static final int tt_up_slide = 0x7f08043c;
	public static final int tt_user = 0x7f08043d;
	public static final int tt_user_info = 0x7f08043e;
	public static final int tt_video_close_drawable = 0x7f08043f;
	public static final int tt_white_hand = 0x7f080440;
	public static final int tt_white_lefterbackicon_titlebar = 0x7f080441;
	public static final int tt_white_lefterbackicon_titlebar_press = 0x7f080442;
	public static final int tt_white_righterbackicon_titlebar = 0x7f080443;
	public static final int tt_white_slide_up = 0x7f080444;
	public static final int tt_wriggle_union = 0x7f080445;
	/**
	 * Highest value in the table: 2131230720 + 0x446 (1094) = 2131231814 in decimal. The range
	 * from 0x7f080033 to here spans 1044 possible values, and the 624 fields use 624 of them. The
	 * other 420 lie in the skipped stretches: 2 + 19 + 1 + 1 + 14 + 115 + 3 + 10 + 65 + 2 + 26 +
	 * 134 + 1 + 1 + 26 = 420.
	 */
	public static final int tt_wriggle_union_white = 0x7f080446;
}
