/*
 * Maps names to fixed int values in two forms. Some fields have declaration initializers that the
 * compiler copies into callers, and others are blank finals that static blocks assign when the
 * class initializes. Values increase down the file from 2131492864 to 2131492959, running
 * consecutively at the top with gaps further down, and none repeats.
 */
package app.resources;

public final class LayoutIds
{
    /**
     * The value is assigned in the static block below rather than at the declaration, so callers
     * read 2131492864 from this class at run time and the field cannot be a switch case label. The
     * compiler rejects both a missing assignment and a second one.
     */
    public static final int abc_action_bar_title_item;

    static
    {
        abc_action_bar_title_item = 2131492864;
    }

    /**
     * The initializer is a constant expression, so 2131492865 is copied into compiled callers, and
     * a change made here reaches them only after they are recompiled.
     */
    public static final int abc_action_bar_up_container = 2131492865;

    public static final int abc_action_menu_item_layout;

    static
    {
        abc_action_menu_item_layout = 2131492866;
    }

    public static final int abc_action_menu_layout;

    static
    {
        abc_action_menu_layout = 2131492867;
    }

    public static final int abc_action_mode_bar = 2131492868;

    public static final int abc_action_mode_close_item_material;

    static
    {
        abc_action_mode_close_item_material = 2131492869;
    }

    public static final int abc_activity_chooser_view = 2131492870;

    public static final int abc_activity_chooser_view_list_item = 2131492871;

    public static final int abc_alert_dialog_button_bar_material = 2131492872;

    public static final int abc_alert_dialog_material = 2131492873;

    public static final int abc_alert_dialog_title_material = 2131492874;

    public static final int abc_cascading_menu_item_layout;

    static
    {
        abc_cascading_menu_item_layout = 2131492875;
    }

    public static final int abc_dialog_title_material;

    static
    {
        abc_dialog_title_material = 2131492876;
    }

    public static final int abc_expanded_menu_layout;

    static
    {
        abc_expanded_menu_layout = 2131492877;
    }

    public static final int abc_list_menu_item_checkbox;

    static
    {
        abc_list_menu_item_checkbox = 2131492878;
    }

    public static final int abc_list_menu_item_icon;

    static
    {
        abc_list_menu_item_icon = 2131492879;
    }

    public static final int abc_list_menu_item_layout;

    static
    {
        abc_list_menu_item_layout = 2131492880;
    }

    public static final int abc_list_menu_item_radio;

    static
    {
        abc_list_menu_item_radio = 2131492881;
    }

    public static final int abc_popup_menu_header_item_layout;

    static
    {
        abc_popup_menu_header_item_layout = 2131492882;
    }

    public static final int abc_popup_menu_item_layout;

    static
    {
        abc_popup_menu_item_layout = 2131492883;
    }

    public static final int abc_screen_content_include = 2131492884;

    public static final int abc_screen_simple;

    static
    {
        abc_screen_simple = 2131492885;
    }

    public static final int abc_screen_simple_overlay_action_mode;

    static
    {
        abc_screen_simple_overlay_action_mode = 2131492886;
    }

    public static final int abc_screen_toolbar;

    static
    {
        abc_screen_toolbar = 2131492887;
    }

    public static final int abc_search_dropdown_item_icons_2line;

    static
    {
        abc_search_dropdown_item_icons_2line = 2131492888;
    }

    public static final int abc_search_view;

    static
    {
        abc_search_view = 2131492889;
    }

    public static final int abc_select_dialog_material = 2131492890;

    public static final int abc_tooltip;

    static
    {
        abc_tooltip = 2131492891;
    }

    /**
     * Numbering jumps from abc_tooltip at 2131492891 to 2131492899, so no field in this class
     * holds 2131492892 through 2131492898.
     */
    public static final int custom_dialog = 2131492899;

    /**
     * A larger gap follows: from 2131492899 to 2131492941, 42 apart.
     */
    public static final int notification_action = 2131492941;

    public static final int notification_action_tombstone = 2131492942;

    public static final int notification_template_custom_big = 2131492949;

    public static final int notification_template_icon_group = 2131492950;

    /**
     * Values skip from 2131492950 to 2131492954, and the last six fields then run consecutively up
     * to 2131492959.
     */
    public static final int notification_template_part_chronometer = 2131492954;

    public static final int notification_template_part_time = 2131492955;

    public static final int select_dialog_item_material = 2131492956;

    public static final int select_dialog_multichoice_material = 2131492957;

    public static final int select_dialog_singlechoice_material = 2131492958;

    /**
     * The highest value here, 2131492959, is block-assigned like the first field, so both ends of
     * the table are read at run time rather than inlined.
     */
    public static final int support_simple_spinner_dropdown_item;

    static
    {
        support_simple_spinner_dropdown_item = 2131492959;
    }
}
