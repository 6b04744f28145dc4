/*
 * Maps each drawable name to a fixed int identifier, all held as public static final constants on
 * one holder class. There are no methods and no mutable state, so callers only read the fields and
 * there is no call order to keep. The values rise strictly from top to bottom, but in separate
 * runs with gaps between them. An identifier must therefore be referenced by its field name, never
 * derived by adding an offset to a neighbouring field.
 */
package com.yandex.mobile.ads.mediation.digitalturbine;

/**
 * The class is final and declares only constants, so an instance created through the implicit
 * public constructor holds no data. Each field is static, final and initialized with a literal,
 * which makes it a constant variable under Java rules. javac copies the number into every class
 * that reads it, so a changed value here does not reach callers compiled earlier until they are
 * rebuilt. The same rules let these fields serve as switch case labels.
 */
public final class R$drawable {
    /**
     * The first run is the 79 constants through abc_vector_test, which take every value from
     * 2131230771 to 2131230849 with no gap: 2131230849 minus 2131230771 is 78, one less than the
     * number of fields.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131230771;
    public static final int abc_action_bar_item_background_material = 2131230772;
    public static final int abc_btn_borderless_material = 2131230773;
    public static final int abc_btn_check_material = 2131230774;
    public static final int abc_btn_check_material_anim = 2131230775;
    public static final int abc_btn_check_to_on_mtrl_000 = 2131230776;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131230777;
    public static final int abc_btn_colored_material = 2131230778;
    public static final int abc_btn_default_mtrl_shape = 2131230779;
    public static final int abc_btn_radio_material = 2131230780;
    public static final int abc_btn_radio_material_anim = 2131230781;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131230782;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131230783;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230784;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230785;
    public static final int abc_cab_background_internal_bg = 2131230786;
    public static final int abc_cab_background_top_material = 2131230787;
    public static final int abc_cab_background_top_mtrl_alpha = 2131230788;
    public static final int abc_control_background_material = 2131230789;
    public static final int abc_dialog_material_background = 2131230790;
    public static final int abc_edit_text_material = 2131230791;
    public static final int abc_ic_ab_back_material = 2131230792;
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131230793;
    public static final int abc_ic_clear_material = 2131230794;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230795;
    public static final int abc_ic_go_search_api_material = 2131230796;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230797;
    public static final int abc_ic_menu_cut_mtrl_alpha = 2131230798;
    public static final int abc_ic_menu_overflow_material = 2131230799;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230800;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230801;
    public static final int abc_ic_menu_share_mtrl_alpha = 2131230802;
    public static final int abc_ic_search_api_material = 2131230803;
    public static final int abc_ic_voice_search_api_material = 2131230804;
    public static final int abc_item_background_holo_dark = 2131230805;
    public static final int abc_item_background_holo_light = 2131230806;
    public static final int abc_list_divider_material = 2131230807;
    public static final int abc_list_divider_mtrl_alpha = 2131230808;
    public static final int abc_list_focused_holo = 2131230809;
    public static final int abc_list_longpressed_holo = 2131230810;
    public static final int abc_list_pressed_holo_dark = 2131230811;
    public static final int abc_list_pressed_holo_light = 2131230812;
    public static final int abc_list_selector_background_transition_holo_dark = 2131230813;
    public static final int abc_list_selector_background_transition_holo_light = 2131230814;
    public static final int abc_list_selector_disabled_holo_dark = 2131230815;
    public static final int abc_list_selector_disabled_holo_light = 2131230816;
    public static final int abc_list_selector_holo_dark = 2131230817;
    public static final int abc_list_selector_holo_light = 2131230818;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230819;
    public static final int abc_popup_background_mtrl_mult = 2131230820;
    public static final int abc_ratingbar_indicator_material = 2131230821;
    public static final int abc_ratingbar_material = 2131230822;
    public static final int abc_ratingbar_small_material = 2131230823;
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131230824;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230825;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230826;
    public static final int abc_scrubber_primary_mtrl_alpha = 2131230827;
    public static final int abc_scrubber_track_mtrl_alpha = 2131230828;
    public static final int abc_seekbar_thumb_material = 2131230829;
    public static final int abc_seekbar_tick_mark_material = 2131230830;
    public static final int abc_seekbar_track_material = 2131230831;
    public static final int abc_spinner_mtrl_am_alpha = 2131230832;
    public static final int abc_spinner_textfield_background_material = 2131230833;
    public static final int abc_star_black_48dp = 2131230834;
    public static final int abc_star_half_black_48dp = 2131230835;
    public static final int abc_switch_thumb_material = 2131230836;
    public static final int abc_switch_track_mtrl_alpha = 2131230837;
    public static final int abc_tab_indicator_material = 2131230838;
    public static final int abc_tab_indicator_mtrl_alpha = 2131230839;
    public static final int abc_text_cursor_material = 2131230840;
    public static final int abc_text_select_handle_left_mtrl = 2131230841;
    public static final int abc_text_select_handle_middle_mtrl = 2131230842;
    public static final int abc_text_select_handle_right_mtrl = 2131230843;
    public static final int abc_textfield_activated_mtrl_alpha = 2131230844;
    public static final int abc_textfield_default_mtrl_alpha = 2131230845;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131230846;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131230847;
    public static final int abc_textfield_search_material = 2131230848;
    public static final int abc_vector_test = 2131230849;
    /**
     * After abc_vector_test the numbering jumps from 2131230849 to 2131231070, so no value in
     * between belongs to this class, and a loop walking that range of identifiers would meet
     * numbers with no field here.
     */
    public static final int btn_checkbox_checked_mtrl = 2131231070;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131231071;
    public static final int btn_checkbox_unchecked_mtrl = 2131231072;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131231073;
    /**
     * 2131231074 is skipped between the checkbox and radio groups, so the four btn_radio constants
     * run from 2131231075 to 2131231078 and do not continue directly from the preceding four at
     * 2131231070 to 2131231073.
     */
    public static final int btn_radio_off_mtrl = 2131231075;
    public static final int btn_radio_off_to_on_mtrl_animation = 2131231076;
    public static final int btn_radio_on_mtrl = 2131231077;
    public static final int btn_radio_on_to_off_mtrl_animation = 2131231078;
    /**
     * The 19 common_ constants fill 2131231093 to 2131231111 without a gap, and the run starts 15
     * numbers after btn_radio_on_to_off_mtrl_animation at 2131231078.
     */
    public static final int common_full_open_on_phone = 2131231093;
    public static final int common_google_signin_btn_icon_dark = 2131231094;
    public static final int common_google_signin_btn_icon_dark_focused = 2131231095;
    public static final int common_google_signin_btn_icon_dark_normal = 2131231096;
    public static final int common_google_signin_btn_icon_dark_normal_background = 2131231097;
    public static final int common_google_signin_btn_icon_disabled = 2131231098;
    public static final int common_google_signin_btn_icon_light = 2131231099;
    public static final int common_google_signin_btn_icon_light_focused = 2131231100;
    public static final int common_google_signin_btn_icon_light_normal = 2131231101;
    public static final int common_google_signin_btn_icon_light_normal_background = 2131231102;
    public static final int common_google_signin_btn_text_dark = 2131231103;
    public static final int common_google_signin_btn_text_dark_focused = 2131231104;
    public static final int common_google_signin_btn_text_dark_normal = 2131231105;
    public static final int common_google_signin_btn_text_dark_normal_background = 2131231106;
    public static final int common_google_signin_btn_text_disabled = 2131231107;
    public static final int common_google_signin_btn_text_light = 2131231108;
    public static final int common_google_signin_btn_text_light_focused = 2131231109;
    public static final int common_google_signin_btn_text_light_normal = 2131231110;
    public static final int common_google_signin_btn_text_light_normal_background = 2131231111;
    /**
     * The debug_panel_ values resume at 2131231115, leaving 2131231112 to 2131231114 without a
     * field, and then fill 11 consecutive numbers up to 2131231125.
     */
    public static final int debug_panel_icon_arrow_back = 2131231115;
    public static final int debug_panel_icon_arrow_navigate = 2131231116;
    public static final int debug_panel_icon_button_background = 2131231117;
    public static final int debug_panel_icon_error = 2131231118;
    public static final int debug_panel_icon_share = 2131231119;
    public static final int debug_panel_icon_success = 2131231120;
    public static final int debug_panel_icon_warning = 2131231121;
    public static final int debug_panel_item_action_button_background = 2131231122;
    public static final int debug_panel_item_mediation_adapter_background = 2131231123;
    public static final int debug_panel_item_mediation_adapter_icon_shape = 2131231124;
    public static final int debug_panel_item_navigation_background = 2131231125;
    /**
     * The two googleg_ values sit alone at 2131231227 and 2131231228, a jump of 102 from
     * debug_panel_item_navigation_background at 2131231125.
     */
    public static final int googleg_disabled_color_18 = 2131231227;
    public static final int googleg_standard_color_18 = 2131231228;
    /**
     * The 26 ia_ constants cover 2131231232 through 2131231257 without a gap. Each line carries
     * its own literal, so reordering these lines changes no value.
     */
    public static final int ia_bg_circle_overlay = 2131231232;
    public static final int ia_bg_green = 2131231233;
    public static final int ia_bg_text_overlay = 2131231234;
    public static final int ia_circle_overlay_bg = 2131231235;
    public static final int ia_close = 2131231236;
    public static final int ia_collapse = 2131231237;
    public static final int ia_digital_turbine_logo = 2131231238;
    public static final int ia_expand = 2131231239;
    public static final int ia_fyber_clip_drawable = 2131231240;
    public static final int ia_fyber_info_button = 2131231241;
    public static final int ia_ib_background = 2131231242;
    public static final int ia_ib_close = 2131231243;
    public static final int ia_ib_left_arrow = 2131231244;
    public static final int ia_ib_refresh = 2131231245;
    public static final int ia_ib_right_arrow = 2131231246;
    public static final int ia_ib_unleft_arrow = 2131231247;
    public static final int ia_ib_unright_arrow = 2131231248;
    public static final int ia_mute = 2131231249;
    public static final int ia_play = 2131231250;
    public static final int ia_progress_bar_drawable = 2131231251;
    public static final int ia_round_overlay_bg = 2131231252;
    public static final int ia_round_overlay_bg_fyber = 2131231253;
    public static final int ia_round_overlay_bg_with_close = 2131231254;
    public static final int ia_sel_expand_collapse = 2131231255;
    public static final int ia_sel_mute = 2131231256;
    public static final int ia_unmute = 2131231257;
    /**
     * The six ic_call_ constants run from 2131231268 to 2131231273, and 2131231258 to 2131231267
     * have no field in this class.
     */
    public static final int ic_call_answer = 2131231268;
    public static final int ic_call_answer_low = 2131231269;
    public static final int ic_call_answer_video = 2131231270;
    public static final int ic_call_answer_video_low = 2131231271;
    public static final int ic_call_decline = 2131231272;
    public static final int ic_call_decline_low = 2131231273;
    /**
     * This is the longest run: 92 constants from 2131231536 through
     * monetization_ads_video_progress_bar_background at 2131231627, holding every
     * monetization_ads_ name in the class with no gap in the numbers.
     */
    public static final int monetization_ads_divkit_button_background = 2131231536;
    public static final int monetization_ads_divkit_cursor_drawable = 2131231537;
    public static final int monetization_ads_divkit_div_button_background = 2131231538;
    public static final int monetization_ads_divkit_div_gallery_item_border = 2131231539;
    public static final int monetization_ads_divkit_error_counter_background = 2131231540;
    public static final int monetization_ads_divkit_ic_more_vert_white_24dp = 2131231541;
    public static final int monetization_ads_divkit_native_animation_background = 2131231542;
    public static final int monetization_ads_divkit_neutral_counter_background = 2131231543;
    public static final int monetization_ads_divkit_overflow_menu_button = 2131231544;
    public static final int monetization_ads_divkit_table_cell_background = 2131231545;
    public static final int monetization_ads_divkit_warning_counter_background = 2131231546;
    public static final int monetization_ads_divkit_warning_error_counter_background = 2131231547;
    /**
     * At this point the order of values follows the alphabetical order of the names:
     * monetization_ads_divkit_warning_error_counter_background at 2131231547 is followed directly
     * by monetization_ads_instream_internal_advertiser at 2131231548.
     */
    public static final int monetization_ads_instream_internal_advertiser = 2131231548;
    public static final int monetization_ads_instream_internal_advertiser_social = 2131231549;
    public static final int monetization_ads_instream_internal_click_button = 2131231550;
    public static final int monetization_ads_instream_internal_progress_display = 2131231551;
    public static final int monetization_ads_instream_internal_progress_display_v2 = 2131231552;
    public static final int monetization_ads_instream_internal_skip = 2131231553;
    public static final int monetization_ads_instream_internal_skip_focused = 2131231554;
    public static final int monetization_ads_instream_internal_skip_unfocused = 2131231555;
    public static final int monetization_ads_internal_adtune_control_shape = 2131231556;
    public static final int monetization_ads_internal_adtune_webview_container_shape = 2131231557;
    public static final int monetization_ads_internal_adtune_white = 2131231558;
    public static final int monetization_ads_internal_call_to_action_background = 2131231559;
    public static final int monetization_ads_internal_call_to_action_background_dark = 2131231560;
    public static final int monetization_ads_internal_call_to_action_background_light = 2131231561;
    public static final int monetization_ads_internal_call_to_action_background_shape_blue = 2131231562;
    public static final int monetization_ads_internal_call_to_action_blue_solid_background = 2131231563;
    public static final int monetization_ads_internal_call_to_action_blue_stroke_background = 2131231564;
    public static final int monetization_ads_internal_call_to_action_gradient_yellow_background = 2131231565;
    public static final int monetization_ads_internal_circular_close_progress = 2131231566;
    public static final int monetization_ads_internal_close_light = 2131231567;
    public static final int monetization_ads_internal_controls_background = 2131231568;
    public static final int monetization_ads_internal_default_adtune_feedback_icon = 2131231569;
    public static final int monetization_ads_internal_feed_progress = 2131231570;
    public static final int monetization_ads_internal_fullscreen_content_v1_background_tile = 2131231571;
    public static final int monetization_ads_internal_fullscreen_content_v1_close_disabled = 2131231572;
    public static final int monetization_ads_internal_fullscreen_content_v1_close_enabled = 2131231573;
    public static final int monetization_ads_internal_google_play_icon_white = 2131231574;
    public static final int monetization_ads_internal_ic_close_gray = 2131231575;
    public static final int monetization_ads_internal_ic_sound_off_app_install = 2131231576;
    public static final int monetization_ads_internal_ic_sound_off_default = 2131231577;
    public static final int monetization_ads_internal_ic_sound_off_default_focused = 2131231578;
    public static final int monetization_ads_internal_ic_sound_off_default_unfocused = 2131231579;
    public static final int monetization_ads_internal_ic_sound_off_fullscreen_content_v1 = 2131231580;
    public static final int monetization_ads_internal_ic_sound_off_fullscreen_content_v2 = 2131231581;
    public static final int monetization_ads_internal_ic_sound_on_app_install = 2131231582;
    public static final int monetization_ads_internal_ic_sound_on_default = 2131231583;
    public static final int monetization_ads_internal_ic_sound_on_default_focused = 2131231584;
    public static final int monetization_ads_internal_ic_sound_on_default_unfocused = 2131231585;
    public static final int monetization_ads_internal_ic_sound_on_fullscreen_content_v1 = 2131231586;
    public static final int monetization_ads_internal_ic_sound_on_fullscreen_content_v2 = 2131231587;
    public static final int monetization_ads_internal_icon_empty = 2131231588;
    public static final int monetization_ads_internal_icon_grey_solid_background_small_corners = 2131231589;
    public static final int monetization_ads_internal_instream_adtune_control_v2 = 2131231590;
    public static final int monetization_ads_internal_instream_adtune_control_v2_focused = 2131231591;
    public static final int monetization_ads_internal_instream_adtune_control_v2_unfocused = 2131231592;
    public static final int monetization_ads_internal_instream_advertiser_block_background = 2131231593;
    public static final int monetization_ads_internal_instream_advertiser_block_background_focused = 2131231594;
    public static final int monetization_ads_internal_instream_advertiser_block_background_unfocused = 2131231595;
    public static final int monetization_ads_internal_instream_call_to_action_background = 2131231596;
    public static final int monetization_ads_internal_instream_ic_sound_off_v2 = 2131231597;
    public static final int monetization_ads_internal_instream_ic_sound_off_v2_focused = 2131231598;
    public static final int monetization_ads_internal_instream_ic_sound_on_v2 = 2131231599;
    public static final int monetization_ads_internal_instream_ic_sound_on_v2_focused = 2131231600;
    public static final int monetization_ads_internal_instream_skip_arrow = 2131231601;
    public static final int monetization_ads_internal_instream_trademark_icon = 2131231602;
    public static final int monetization_ads_internal_landscape_close_button = 2131231603;
    public static final int monetization_ads_internal_multibanner_left_button_icon = 2131231604;
    public static final int monetization_ads_internal_multibanner_right_button_icon = 2131231605;
    public static final int monetization_ads_internal_mute_checkable_app_install = 2131231606;
    public static final int monetization_ads_internal_mute_checkable_default = 2131231607;
    public static final int monetization_ads_internal_mute_checkable_fullscreen_content_v1 = 2131231608;
    public static final int monetization_ads_internal_qrcode_container_background = 2131231609;
    public static final int monetization_ads_internal_qrcode_view_background = 2131231610;
    public static final int monetization_ads_internal_rating_bar = 2131231611;
    public static final int monetization_ads_internal_rewarded_close = 2131231612;
    public static final int monetization_ads_internal_rewarded_close_verification_background = 2131231613;
    public static final int monetization_ads_internal_rewarded_close_verification_button_close_background = 2131231614;
    public static final int monetization_ads_internal_rewarded_close_verification_button_dismiss_background = 2131231615;
    public static final int monetization_ads_internal_rewarded_close_with_padding = 2131231616;
    public static final int monetization_ads_internal_rewarded_feedback = 2131231617;
    public static final int monetization_ads_internal_rewarded_feedback_with_padding = 2131231618;
    public static final int monetization_ads_internal_rewarded_timer_background = 2131231619;
    public static final int monetization_ads_internal_sponsored_container_background = 2131231620;
    public static final int monetization_ads_internal_star_black = 2131231621;
    public static final int monetization_ads_internal_star_black_16dp = 2131231622;
    public static final int monetization_ads_internal_star_half_black = 2131231623;
    public static final int monetization_ads_internal_star_half_black_16dp = 2131231624;
    public static final int monetization_ads_mediation_api_feedback_icon = 2131231625;
    public static final int monetization_ads_video_ic_replay = 2131231626;
    public static final int monetization_ads_video_progress_bar_background = 2131231627;
    /**
     * notification_action_background stands alone at 2131231667, and 2131231668 has no field. The
     * notification_bg group therefore starts at 2131231669 and runs contiguously for 12 constants
     * up to 2131231680.
     */
    public static final int notification_action_background = 2131231667;
    public static final int notification_bg = 2131231669;
    public static final int notification_bg_low = 2131231670;
    public static final int notification_bg_low_normal = 2131231671;
    public static final int notification_bg_low_pressed = 2131231672;
    public static final int notification_bg_normal = 2131231673;
    public static final int notification_bg_normal_pressed = 2131231674;
    public static final int notification_icon_background = 2131231675;
    public static final int notification_oversize_large_icon_bg = 2131231676;
    public static final int notification_template_icon_bg = 2131231677;
    public static final int notification_template_icon_low_bg = 2131231678;
    public static final int notification_tile_bg = 2131231679;
    public static final int notify_panel_notification_icon_bg = 2131231680;
    /**
     * test_level_drawable at 2131231707 is separated from the two tooltip_ constants at 2131231709
     * and 2131231710 by 2131231708, which has no field. 2131231710 is the largest value in the
     * class.
     */
    public static final int test_level_drawable = 2131231707;
    public static final int tooltip_frame_dark = 2131231709;
    public static final int tooltip_frame_light = 2131231710;
}
