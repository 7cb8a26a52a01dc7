/*
 * Holds a fixed table of public int constants, one per name, so other code can refer to a value by
 * field name instead of by number. The class has no methods and no instance state, and every value
 * is set once when the class is initialized. Fields take one of two forms: some have an
 * initializer on the declaration and are compile-time constants that the compiler copies into any
 * class using them, while others are assigned in a following static block and are read from this
 * class at run time. Down the file the values rise with each field, from 2131230726 to 2131230917,
 * and no two fields share a value.
 */
package app.resources;

/**
 * The class is final and has only static fields, so callers read values as DrawableIds.name and
 * never need an instance.
 */
public final class DrawableIds
{
    /**
     * This is a blank final because it has no initializer, so the compiler requires the static
     * block below to assign it exactly once. Because the declaration holds no constant expression,
     * the field is not a constant variable and cannot be used as a switch case label or an
     * annotation value.
     */
    public static final int abc_ab_share_pack_mtrl_alpha;

    /**
     * Static blocks run in textual order when the class is initialized, and the first read of this
     * field from another class triggers that step. Readers therefore fetch 2131230726 from here at
     * run time, and a new value reaches them without recompiling them.
     */
    static
    {
        abc_ab_share_pack_mtrl_alpha = 2131230726;
    }

    /**
     * The initializer is a constant expression, so this is a constant variable: javac copies
     * 2131230727 into every class that reads it. Readers compiled against an earlier value keep
     * that value until they are rebuilt, and the field may be used as a case label.
     */
    public static final int abc_action_bar_item_background_material = 2131230727;

    public static final int abc_btn_borderless_material;

    static
    {
        abc_btn_borderless_material = 2131230728;
    }

    /**
     * Unless a gap is shown, each field takes the value one above the field before it; here
     * 2131230729 follows abc_btn_borderless_material at 2131230728.
     */
    public static final int abc_btn_check_material;

    static
    {
        abc_btn_check_material = 2131230729;
    }

    public static final int abc_btn_check_material_anim;

    static
    {
        abc_btn_check_material_anim = 2131230730;
    }

    /**
     * Constant variables are initialized before any static block of the class executes, so a block
     * earlier in the file that reads this field gets 2131230731 rather than the default 0.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 2131230731;

    public static final int abc_btn_check_to_on_mtrl_015 = 2131230732;

    public static final int abc_btn_colored_material;

    static
    {
        abc_btn_colored_material = 2131230733;
    }

    public static final int abc_btn_default_mtrl_shape;

    static
    {
        abc_btn_default_mtrl_shape = 2131230734;
    }

    public static final int abc_btn_radio_material;

    static
    {
        abc_btn_radio_material = 2131230735;
    }

    public static final int abc_btn_radio_material_anim;

    static
    {
        abc_btn_radio_material_anim = 2131230736;
    }

    public static final int abc_btn_radio_to_on_mtrl_000 = 2131230737;

    public static final int abc_btn_radio_to_on_mtrl_015 = 2131230738;

    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230739;

    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230740;

    public static final int abc_cab_background_internal_bg;

    static
    {
        abc_cab_background_internal_bg = 2131230741;
    }

    public static final int abc_cab_background_top_material;

    static
    {
        abc_cab_background_top_material = 2131230742;
    }

    public static final int abc_cab_background_top_mtrl_alpha;

    static
    {
        abc_cab_background_top_mtrl_alpha = 2131230743;
    }

    /**
     * Switching a field from one form to the other leaves the runtime value unchanged. What
     * changes is whether a later edit to the value reaches callers without recompiling them, and
     * whether the field may appear as a case label.
     */
    public static final int abc_control_background_material = 2131230744;

    public static final int abc_dialog_material_background;

    static
    {
        abc_dialog_material_background = 2131230745;
    }

    public static final int abc_edit_text_material;

    static
    {
        abc_edit_text_material = 2131230746;
    }

    public static final int abc_ic_ab_back_material;

    static
    {
        abc_ic_ab_back_material = 2131230747;
    }

    public static final int abc_ic_arrow_drop_right_black_24dp = 2131230748;

    public static final int abc_ic_clear_material = 2131230749;

    /**
     * A blank final int holds its default 0 until its own block runs, so a static block earlier in
     * this class that reads DrawableIds.abc_ic_commit_search_api_mtrl_alpha would see 0, not
     * 2131230750.
     */
    public static final int abc_ic_commit_search_api_mtrl_alpha;

    static
    {
        abc_ic_commit_search_api_mtrl_alpha = 2131230750;
    }

    public static final int abc_ic_go_search_api_material = 2131230751;

    public static final int abc_ic_menu_copy_mtrl_am_alpha;

    static
    {
        abc_ic_menu_copy_mtrl_am_alpha = 2131230752;
    }

    public static final int abc_ic_menu_cut_mtrl_alpha;

    static
    {
        abc_ic_menu_cut_mtrl_alpha = 2131230753;
    }

    public static final int abc_ic_menu_overflow_material = 2131230754;

    public static final int abc_ic_menu_paste_mtrl_am_alpha;

    static
    {
        abc_ic_menu_paste_mtrl_am_alpha = 2131230755;
    }

    public static final int abc_ic_menu_selectall_mtrl_alpha;

    static
    {
        abc_ic_menu_selectall_mtrl_alpha = 2131230756;
    }

    public static final int abc_ic_menu_share_mtrl_alpha;

    static
    {
        abc_ic_menu_share_mtrl_alpha = 2131230757;
    }

    public static final int abc_ic_search_api_material = 2131230758;

    public static final int abc_ic_star_black_16dp = 2131230759;

    public static final int abc_ic_star_black_36dp = 2131230760;

    public static final int abc_ic_star_black_48dp = 2131230761;

    public static final int abc_ic_star_half_black_16dp = 2131230762;

    public static final int abc_ic_star_half_black_36dp = 2131230763;

    public static final int abc_ic_star_half_black_48dp = 2131230764;

    public static final int abc_ic_voice_search_api_material = 2131230765;

    public static final int abc_item_background_holo_dark = 2131230766;

    public static final int abc_item_background_holo_light = 2131230767;

    public static final int abc_list_divider_material = 2131230768;

    public static final int abc_list_divider_mtrl_alpha;

    static
    {
        abc_list_divider_mtrl_alpha = 2131230769;
    }

    public static final int abc_list_focused_holo = 2131230770;

    public static final int abc_list_longpressed_holo = 2131230771;

    public static final int abc_list_pressed_holo_dark = 2131230772;

    public static final int abc_list_pressed_holo_light = 2131230773;

    public static final int abc_list_selector_background_transition_holo_dark = 2131230774;

    public static final int abc_list_selector_background_transition_holo_light = 2131230775;

    public static final int abc_list_selector_disabled_holo_dark = 2131230776;

    public static final int abc_list_selector_disabled_holo_light = 2131230777;

    public static final int abc_list_selector_holo_dark = 2131230778;

    public static final int abc_list_selector_holo_light = 2131230779;

    public static final int abc_menu_hardkey_panel_mtrl_mult;

    static
    {
        abc_menu_hardkey_panel_mtrl_mult = 2131230780;
    }

    public static final int abc_popup_background_mtrl_mult;

    static
    {
        abc_popup_background_mtrl_mult = 2131230781;
    }

    public static final int abc_ratingbar_indicator_material;

    static
    {
        abc_ratingbar_indicator_material = 2131230782;
    }

    public static final int abc_ratingbar_material;

    static
    {
        abc_ratingbar_material = 2131230783;
    }

    public static final int abc_ratingbar_small_material;

    static
    {
        abc_ratingbar_small_material = 2131230784;
    }

    /**
     * The inline constants from 2131230785 through 2131230789 can serve as case labels, but the
     * block-assigned fields that follow them, such as abc_seekbar_thumb_material, cannot.
     */
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131230785;

    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230786;

    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230787;

    public static final int abc_scrubber_primary_mtrl_alpha = 2131230788;

    public static final int abc_scrubber_track_mtrl_alpha = 2131230789;

    public static final int abc_seekbar_thumb_material;

    static
    {
        abc_seekbar_thumb_material = 2131230790;
    }

    public static final int abc_seekbar_tick_mark_material;

    static
    {
        abc_seekbar_tick_mark_material = 2131230791;
    }

    public static final int abc_seekbar_track_material;

    static
    {
        abc_seekbar_track_material = 2131230792;
    }

    public static final int abc_spinner_mtrl_am_alpha;

    static
    {
        abc_spinner_mtrl_am_alpha = 2131230793;
    }

    public static final int abc_spinner_textfield_background_material;

    static
    {
        abc_spinner_textfield_background_material = 2131230794;
    }

    public static final int abc_switch_thumb_material;

    static
    {
        abc_switch_thumb_material = 2131230795;
    }

    public static final int abc_switch_track_mtrl_alpha;

    static
    {
        abc_switch_track_mtrl_alpha = 2131230796;
    }

    public static final int abc_tab_indicator_material;

    static
    {
        abc_tab_indicator_material = 2131230797;
    }

    public static final int abc_tab_indicator_mtrl_alpha = 2131230798;

    public static final int abc_text_cursor_material;

    static
    {
        abc_text_cursor_material = 2131230799;
    }

    public static final int abc_text_select_handle_left_mtrl_dark;

    static
    {
        abc_text_select_handle_left_mtrl_dark = 2131230800;
    }

    public static final int abc_text_select_handle_left_mtrl_light;

    static
    {
        abc_text_select_handle_left_mtrl_light = 2131230801;
    }

    public static final int abc_text_select_handle_middle_mtrl_dark;

    static
    {
        abc_text_select_handle_middle_mtrl_dark = 2131230802;
    }

    public static final int abc_text_select_handle_middle_mtrl_light;

    static
    {
        abc_text_select_handle_middle_mtrl_light = 2131230803;
    }

    public static final int abc_text_select_handle_right_mtrl_dark;

    static
    {
        abc_text_select_handle_right_mtrl_dark = 2131230804;
    }

    public static final int abc_text_select_handle_right_mtrl_light;

    static
    {
        abc_text_select_handle_right_mtrl_light = 2131230805;
    }

    public static final int abc_textfield_activated_mtrl_alpha;

    static
    {
        abc_textfield_activated_mtrl_alpha = 2131230806;
    }

    public static final int abc_textfield_default_mtrl_alpha;

    static
    {
        abc_textfield_default_mtrl_alpha = 2131230807;
    }

    public static final int abc_textfield_search_activated_mtrl_alpha;

    static
    {
        abc_textfield_search_activated_mtrl_alpha = 2131230808;
    }

    public static final int abc_textfield_search_default_mtrl_alpha;

    static
    {
        abc_textfield_search_default_mtrl_alpha = 2131230809;
    }

    public static final int abc_textfield_search_material;

    static
    {
        abc_textfield_search_material = 2131230810;
    }

    /**
     * abc_vector_test holds 2131230811 and the next field jumps to 2131230814, so no name here
     * holds 2131230812 or 2131230813. A field added between them must avoid its neighbours' values
     * to keep every value in the file distinct.
     */
    public static final int abc_vector_test = 2131230811;

    public static final int btn_checkbox_checked_mtrl = 2131230814;

    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230815;

    public static final int btn_checkbox_unchecked_mtrl = 2131230816;

    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230817;

    public static final int btn_radio_off_mtrl = 2131230818;

    public static final int btn_radio_off_to_on_mtrl_animation = 2131230819;

    public static final int btn_radio_on_mtrl = 2131230820;

    public static final int btn_radio_on_to_off_mtrl_animation = 2131230821;

    /**
     * Values jump here from 2131230821 to 2131230889, so an int anywhere in between matches none
     * of the names in this class.
     */
    public static final int notification_action_background = 2131230889;

    public static final int notification_bg = 2131230890;

    public static final int notification_bg_low = 2131230891;

    public static final int notification_bg_low_normal = 2131230892;

    public static final int notification_bg_low_pressed = 2131230893;

    public static final int notification_bg_normal = 2131230894;

    public static final int notification_bg_normal_pressed = 2131230895;

    public static final int notification_icon_background = 2131230896;

    public static final int notification_template_icon_bg = 2131230897;

    public static final int notification_template_icon_low_bg = 2131230898;

    public static final int notification_tile_bg = 2131230899;

    public static final int notify_panel_notification_icon_bg = 2131230900;

    /**
     * Another gap follows: from notify_panel_notification_icon_bg at 2131230900 to 2131230916.
     */
    public static final int tooltip_frame_dark = 2131230916;

    /**
     * The highest value in the file, 2131230917, is 16252730 below Integer.MAX_VALUE (2147483647),
     * so every value fits as a positive int.
     */
    public static final int tooltip_frame_light = 2131230917;
}
