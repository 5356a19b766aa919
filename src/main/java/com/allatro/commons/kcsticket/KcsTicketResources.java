/*
 * Holds int constants in three nested classes, grouped as strings, layouts and identifiers, with
 * no methods or instances. Most fields have constant initializers, so they are compile-time
 * constants that the Java compiler copies into any class that reads them. A few fields are blank
 * finals set in static blocks instead, so callers read those at run time and the nested class must
 * initialize first. In each nested class the values rise strictly in the order the fields are
 * declared, and the three classes use disjoint numeric ranges, so no two fields anywhere here
 * share a number.
 */
package com.allatro.commons.kcsticket;

/**
 * KcsTicket module resources.
 */
public final class KcsTicketResources {

  /** Resources. */
  public static final class StringResources {
    /**
     * Values rise down the list but are not contiguous: 2131755068 is followed by 2131755167. Any
     * new entry should keep the rising order.
     */
    public static final int api_error_connection = 2131755067;
    public static final int api_error_server_default = 2131755068;
    public static final int day_name_format = 2131755167;
    public static final int invalid_date = 2131755267;
    public static final int allatro_action_reload = 2131755300;
    public static final int allatro_forms_no = 2131755301;
    public static final int allatro_forms_validation_checkbox_error = 2131755302;
    public static final int allatro_forms_validation_checkbox_range_error = 2131755303;
    public static final int allatro_forms_validation_error = 2131755304;
    public static final int allatro_forms_validation_integer_error = 2131755305;
    public static final int allatro_forms_validation_integer_max_error = 2131755306;
    public static final int allatro_forms_validation_integer_min_error = 2131755307;
    public static final int allatro_forms_validation_text_max_error = 2131755308;
    public static final int allatro_forms_validation_text_min_error = 2131755309;
    public static final int allatro_forms_yes = 2131755310;
    /**
     * IdResources has fields with these same two names holding different numbers, for example
     * 2131755311 here against 2131231053 for the minus entry there, so the nested class a caller
     * names decides which value it gets.
     */
    public static final int allatro_kcsticket_quantity_picker_minus = 2131755311;
    public static final int allatro_kcsticket_quantity_picker_plus = 2131755312;
    /**
     * Left blank and set in the static block to 2131755313, which sits between 2131755312 above
     * and 2131755314 below. Because it is not a constant expression, it cannot be used as a switch
     * case label or an annotation element value.
     */
    public static final int allatro_kcsticket_quantity_picker_validation_message;
    public static final int allatro_kcsticket_service_form_field_callback_other = 2131755314;
    public static final int allatro_kcsticket_service_form_field_callback_room = 2131755315;
    public static final int allatro_kcsticket_service_form_phone_number_hint = 2131755316;
    /**
     * Set in the static block to 2131755317, between 2131755316 and 2131755318. The same limits on
     * case labels apply.
     */
    public static final int allatro_kcsticket_service_form_validation_error_callback_number;
    public static final int allatro_prompt_service_request = 2131755318;
    public static final int allatro_prompt_voice_search = 2131755319;
    public static final int menu_available_24h = 2131755325;
    public static final int month_name_format = 2131755331;
    public static final int pickers_now = 2131755352;
    public static final int pickers_optional_picker_later = 2131755353;
    public static final int pickers_today = 2131755354;
    public static final int pickers_tomorrow = 2131755355;
    public static final int schedule_days = 2131755399;
    public static final int schedule_time = 2131755400;
    public static final int status_bar_notification_info_overflow = 2131755439;

    // assigned at class initialization, not as compile-time constants
    static {
      // Each blank final must be assigned exactly once, here. Dropping or repeating an assignment
      // will not compile.
      allatro_kcsticket_quantity_picker_validation_message = 2131755313;
      allatro_kcsticket_service_form_validation_error_callback_number = 2131755317;
    }
  }

  /** Layouts. */
  public static final class LayoutResources {
    /**
     * Layout values are listed by name and also rise with it. The static-block ones below fill
     * 2131427491 through 2131427495, between allatro_forms_title_description and
     * allatro_message_panel.
     */
    public static final int enroscar_ui_message_panel = 2131427413;
    /**
     * Like the other literal-initialized fields, this value is copied into callers at compile
     * time, so changing it here does not reach a caller until that caller is recompiled.
     */
    public static final int enroscar_ui_progress_panel = 2131427414;
    public static final int allatro_activity_debug_frame = 2131427469;
    public static final int allatro_activity_root = 2131427470;
    public static final int allatro_debug_panel = 2131427471;
    public static final int allatro_forms_date = 2131427472;
    public static final int allatro_forms_divider = 2131427473;
    public static final int allatro_forms_input_boolean = 2131427474;
    public static final int allatro_forms_input_checkbox = 2131427475;
    public static final int allatro_forms_input_date = 2131427476;
    public static final int allatro_forms_input_datepicker = 2131427477;
    public static final int allatro_forms_input_dropdown = 2131427478;
    public static final int allatro_forms_input_multiple_choice = 2131427479;
    public static final int allatro_forms_input_radio_btn = 2131427480;
    public static final int allatro_forms_input_rating = 2131427481;
    public static final int allatro_forms_input_single_choice = 2131427482;
    public static final int allatro_forms_input_slider = 2131427483;
    public static final int allatro_forms_input_spinner = 2131427484;
    public static final int allatro_forms_input_text = 2131427485;
    public static final int allatro_forms_item_choice = 2131427486;
    public static final int allatro_forms_section = 2131427487;
    public static final int allatro_forms_time_absolute = 2131427488;
    public static final int allatro_forms_time_window = 2131427489;
    public static final int allatro_forms_title_description = 2131427490;
    /**
     * These five blank finals are read at run time, so reading any of them triggers
     * LayoutResources initialization first, unlike the literal-initialized fields around them.
     */
    public static final int allatro_kcsticket_field_callback_number;
    public static final int allatro_kcsticket_field_callback_number_view;
    public static final int allatro_kcsticket_field_quantity_picker;
    public static final int allatro_kcsticket_field_quantity_picker_item;
    public static final int allatro_kcsticket_field_quantity_picker_view;
    public static final int allatro_message_panel = 2131427496;
    public static final int allatro_omnibox = 2131427497;
    public static final int month = 2131427502;
    public static final int notification_action = 2131427505;
    public static final int notification_action_tombstone = 2131427506;
    public static final int notification_media_action = 2131427507;
    public static final int notification_media_cancel_action = 2131427508;
    public static final int notification_template_big_media = 2131427510;
    public static final int notification_template_big_media_custom = 2131427511;
    public static final int notification_template_big_media_narrow = 2131427512;
    public static final int notification_template_big_media_narrow_custom = 2131427513;
    public static final int notification_template_custom_big = 2131427514;
    public static final int notification_template_icon_group = 2131427515;
    public static final int notification_template_lines_media = 2131427516;
    public static final int notification_template_media = 2131427517;
    public static final int notification_template_media_custom = 2131427518;
    public static final int notification_template_part_chronometer = 2131427519;
    public static final int notification_template_part_time = 2131427520;
    public static final int pickers_fast_time_window_picker = 2131427524;
    public static final int pickers_item_text_view = 2131427525;
    public static final int pickers_item_time_view = 2131427526;
    public static final int pickers_item_time_view_smaller = 2131427527;
    public static final int pickers_optional_time_picker = 2131427528;
    public static final int week = 2131427551;

    // assigned at class initialization, not as compile-time constants
    static {
      // Assigned in declaration order with consecutive values, so each field's number is
      // 2131427491 plus its position in the group, from 0 for callback_number through 4 for
      // quantity_picker_view.
      allatro_kcsticket_field_callback_number = 2131427491;
      allatro_kcsticket_field_callback_number_view = 2131427492;
      allatro_kcsticket_field_quantity_picker = 2131427493;
      allatro_kcsticket_field_quantity_picker_item = 2131427494;
      allatro_kcsticket_field_quantity_picker_view = 2131427495;
    }
  }

  /** Resource identifiers. */
  public static final class IdResources {
    /**
     * Some names here also exist in StringResources, such as allatro_forms_no and allatro_forms_yes,
     * yet hold different numbers. The nested class decides which one a caller receives.
     */
    public static final int action = 2131230730;
    public static final int action0 = 2131230731;
    public static final int action_container = 2131230740;
    public static final int action_divider = 2131230742;
    public static final int action_image = 2131230743;
    public static final int action_text = 2131230749;
    public static final int actions = 2131230750;
    public static final int all = 2131230765;
    public static final int async = 2131230770;
    public static final int blocking = 2131230776;
    public static final int bottom = 2131230777;
    public static final int calendar_grid = 2131230796;
    public static final int cancel_action = 2131230800;
    public static final int center = 2131230835;
    public static final int center_horizontal = 2131230836;
    public static final int center_vertical = 2131230837;
    public static final int chronometer = 2131230844;
    public static final int clip_horizontal = 2131230845;
    public static final int clip_vertical = 2131230846;
    public static final int day_view_adapter_class = 2131230899;
    public static final int end = 2131230953;
    public static final int end_padder = 2131230954;
    public static final int fill = 2131230965;
    public static final int fill_horizontal = 2131230966;
    public static final int fill_vertical = 2131230967;
    public static final int fll_username = 2131230970;
    public static final int focus = 2131230971;
    public static final int forever = 2131230974;
    public static final int icon = 2131231003;
    public static final int icon_group = 2131231005;
    public static final int info = 2131231013;
    public static final int italic = 2131231021;
    public static final int item_touch_helper_previous_elevation = 2131231030;
    public static final int kaos_common_activity_debug_root = 2131231031;
    public static final int kaos_common_activity_root = 2131231032;
    /**
     * These three values run 2131231039 to 2131231041, with description below label, so they are
     * ordered by number rather than by name.
     */
    public static final int allatro_forms_field_description = 2131231039;
    public static final int allatro_forms_field_label = 2131231040;
    public static final int allatro_forms_field_value = 2131231041;
    /**
     * Not interchangeable with StringResources.allatro_forms_no, which is 2131755301. The two
     * numbers differ.
     */
    public static final int allatro_forms_no = 2131231042;
    public static final int allatro_forms_tag_field_name = 2131231043;
    public static final int allatro_forms_tag_handler = 2131231044;
    public static final int allatro_forms_yes = 2131231045;
    /**
     * Blank finals set in the static block below. The same run-time reads and case-label limits
     * apply as in the other two classes.
     */
    public static final int allatro_kcsticket_field_quantity_picker_checkbox;
    public static final int allatro_kcsticket_field_quantity_picker_quantity;
    public static final int allatro_kcsticket_form_field_callback_other;
    public static final int allatro_kcsticket_form_field_callback_other_field;
    public static final int allatro_kcsticket_form_field_callback_room;
    /**
     * The only field in this kcsticket group with a literal initializer. Its 2131231051 sits
     * between callback_room at 2131231050 and quantity_picker at 2131231052, which is why the
     * static block skips that number.
     */
    public static final int allatro_kcsticket_form_field_value = 2131231051;
    public static final int allatro_kcsticket_quantity_picker;
    /**
     * Same names as the StringResources quantity picker fields, but these hold 2131231053 and
     * 2131231054 rather than 2131755311 and 2131755312.
     */
    public static final int allatro_kcsticket_quantity_picker_minus;
    public static final int allatro_kcsticket_quantity_picker_plus;
    public static final int left = 2131231061;
    public static final int line1 = 2131231065;
    public static final int line3 = 2131231066;
    public static final int media_actions = 2131231076;
    public static final int message = 2131231084;
    public static final int none = 2131231104;
    public static final int normal = 2131231105;
    public static final int notification_background = 2131231106;
    public static final int notification_main_column = 2131231107;
    public static final int notification_main_column_container = 2131231108;
    public static final int omnibox_text = 2131231110;
    public static final int omnibox_voice = 2131231111;
    public static final int pickers_hour_picker = 2131231131;
    public static final int pickers_optional_picker_label = 2131231132;
    public static final int pickers_optional_picker_switcher = 2131231133;
    public static final int pickers_ts_view_type_text_view = 2131231134;
    public static final int pickers_ts_view_type_time_view = 2131231135;
    public static final int pickers_window_picker = 2131231136;
    public static final int right = 2131231160;
    public static final int right_icon = 2131231161;
    public static final int right_side = 2131231162;
    public static final int service_form_date_picker = 2131231191;
    public static final int service_form_field_label = 2131231192;
    public static final int service_form_field_value = 2131231193;
    public static final int service_form_time_picker = 2131231194;
    public static final int start = 2131231220;
    public static final int status_bar_latest_event_content = 2131231225;
    public static final int strike = 2131231227;
    public static final int tag_transition_group = 2131231240;
    public static final int text = 2131231252;
    public static final int text2 = 2131231253;
    public static final int time = 2131231265;
    public static final int title = 2131231269;
    public static final int top = 2131231275;
    public static final int underline = 2131231286;

    // assigned at class initialization, not as compile-time constants
    static {
      // Together with allatro_kcsticket_form_field_value above, these cover 2131231046 through
      // 2131231054 with no gaps.
      allatro_kcsticket_field_quantity_picker_checkbox = 2131231046;
      allatro_kcsticket_field_quantity_picker_quantity = 2131231047;
      allatro_kcsticket_form_field_callback_other = 2131231048;
      allatro_kcsticket_form_field_callback_other_field = 2131231049;
      allatro_kcsticket_form_field_callback_room = 2131231050;
      // Jumps from 2131231050 to 2131231052 because 2131231051 belongs to
      // allatro_kcsticket_form_field_value, declared with a constant above.
      allatro_kcsticket_quantity_picker = 2131231052;
      allatro_kcsticket_quantity_picker_minus = 2131231053;
      allatro_kcsticket_quantity_picker_plus = 2131231054;
    }
  }
}
