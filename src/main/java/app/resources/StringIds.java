/*
 * Gives names to fixed int values, from 2131623940 to 2131624118, increasing down the file with no
 * value repeated. Fields with declaration initializers are compile-time constants that get inlined
 * into callers, while those set in static blocks are read from this class once it has been
 * initialized.
 */
package app.resources;

public final class StringIds
{
    public static final int abc_action_bar_home_description = 2131623940;

    /**
     * This field is assigned only in the block below, so it is not a constant expression. Callers
     * read 2131623941 at run time, and the field cannot appear as a case label.
     */
    public static final int abc_action_bar_up_description;

    static
    {
        abc_action_bar_up_description = 2131623941;
    }

    public static final int abc_action_menu_overflow_description = 2131623942;

    public static final int abc_action_mode_done = 2131623943;

    public static final int abc_activity_chooser_view_see_all = 2131623944;

    public static final int abc_activitychooserview_choose_application = 2131623945;

    public static final int abc_capital_off = 2131623946;

    public static final int abc_capital_on = 2131623947;

    /**
     * The ten fields from here through abc_prepend_shortcut_label take the consecutive values
     * 2131623948 to 2131623957, all assigned in static blocks, so none of them can be used as a
     * case label.
     */
    public static final int abc_menu_alt_shortcut_label;

    static
    {
        abc_menu_alt_shortcut_label = 2131623948;
    }

    public static final int abc_menu_ctrl_shortcut_label;

    static
    {
        abc_menu_ctrl_shortcut_label = 2131623949;
    }

    public static final int abc_menu_delete_shortcut_label;

    static
    {
        abc_menu_delete_shortcut_label = 2131623950;
    }

    public static final int abc_menu_enter_shortcut_label;

    static
    {
        abc_menu_enter_shortcut_label = 2131623951;
    }

    public static final int abc_menu_function_shortcut_label;

    static
    {
        abc_menu_function_shortcut_label = 2131623952;
    }

    public static final int abc_menu_meta_shortcut_label;

    static
    {
        abc_menu_meta_shortcut_label = 2131623953;
    }

    public static final int abc_menu_shift_shortcut_label;

    static
    {
        abc_menu_shift_shortcut_label = 2131623954;
    }

    public static final int abc_menu_space_shortcut_label;

    static
    {
        abc_menu_space_shortcut_label = 2131623955;
    }

    public static final int abc_menu_sym_shortcut_label;

    static
    {
        abc_menu_sym_shortcut_label = 2131623956;
    }

    public static final int abc_prepend_shortcut_label;

    static
    {
        abc_prepend_shortcut_label = 2131623957;
    }

    public static final int abc_search_hint = 2131623958;

    public static final int abc_searchview_description_clear = 2131623959;

    public static final int abc_searchview_description_query = 2131623960;

    public static final int abc_searchview_description_search;

    static
    {
        abc_searchview_description_search = 2131623961;
    }

    public static final int abc_searchview_description_submit = 2131623962;

    public static final int abc_searchview_description_voice = 2131623963;

    public static final int abc_shareactionprovider_share_with = 2131623964;

    public static final int abc_shareactionprovider_share_with_application = 2131623965;

    public static final int abc_toolbar_collapse_description = 2131623966;

    /**
     * Values jump from 2131623966 to 2131624111, 145 apart, so no name in this class holds any
     * value in between.
     */
    public static final int search_menu_title = 2131624111;

    public static final int status_bar_notification_info_overflow = 2131624118;
}
