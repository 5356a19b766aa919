/*
 * Groups plain int resource ids into four nested holders (layouts, view ids, strings and two
 * range-error strings). Each holder declares blank public static final fields and fills them in
 * its own static initializer. Nothing here computes or checks a value; the fields are read-only
 * once their holder is initialized, and other code such as FormView looks them up, taking its two
 * view-tag keys from FormViewIds. The values come from an initializer, not from constant
 * expressions, so they are not compile-time constants: callers read them at run time, and they
 * cannot serve as switch case labels or annotation values.
 */
package com.allatro.commons.forms;

/**
 * Resource ids used by the forms module
 */
public final class FormResources {
  
  /**
   * Layout ids. The first reference to any field here runs this class's static block once. A
   * static nested class initializes on its own, so using a layout id does not initialize
   * FormViewIds, FormStrings or ValidationRangeStrings.
   */
  public static final class FormLayouts {
    public static final int allatro_forms_item_choice;
    public static final int allatro_forms_input_single_choice;
    public static final int allatro_forms_input_multiple_choice;

    /**
     * Within this class the blank lines and the order of declarations have no effect on any value;
     * each field is bound only by the assignment of the same name in the static block.
     */
    public static final int allatro_forms_divider;
    public static final int allatro_forms_section;
    public static final int allatro_forms_date;
    public static final int allatro_forms_input_text;
    public static final int allatro_forms_input_spinner;
    public static final int allatro_forms_input_radio_btn;
    public static final int allatro_forms_input_checkbox;
    public static final int allatro_forms_input_dropdown;

    public static final int allatro_forms_time_absolute;
    public static final int allatro_forms_input_date;
    public static final int allatro_forms_time_window;
    public static final int allatro_forms_input_datepicker;

    public static final int enroscar_ui_message_panel;
    public static final int enroscar_ui_progress_panel;
    public static final int allatro_activity_debug_frame;
    public static final int allatro_activity_root;
    public static final int allatro_debug_panel;
    public static final int allatro_forms_input_boolean;
    public static final int allatro_forms_input_rating;
    public static final int allatro_forms_input_slider;
    public static final int allatro_forms_title_description;
    public static final int allatro_message_panel;
    public static final int allatro_omnibox;
    public static final int month;
    public static final int notification_action;
    public static final int notification_action_tombstone;
    public static final int notification_media_action;
    public static final int notification_media_cancel_action;
    public static final int notification_template_big_media;
    public static final int notification_template_big_media_custom;
    public static final int notification_template_big_media_narrow;
    public static final int notification_template_big_media_narrow_custom;
    public static final int notification_template_custom_big;
    public static final int notification_template_icon_group;
    public static final int notification_template_lines_media;
    public static final int notification_template_media;
    public static final int notification_template_media_custom;
    public static final int notification_template_part_chronometer;
    public static final int notification_template_part_time;
    public static final int pickers_fast_time_window_picker;
    public static final int pickers_item_text_view;
    public static final int pickers_item_time_view;
    public static final int pickers_item_time_view_smaller;
    public static final int pickers_optional_time_picker;
    public static final int week;

    static {
      // Each blank final declared above must be assigned exactly once in this block. Leaving one
      // out, or assigning one twice, is a compile error, so a new id needs both a declaration and
      // a line here.
      allatro_forms_item_choice = 2131427486;
      allatro_forms_input_single_choice = 2131427482;
      allatro_forms_input_multiple_choice = 2131427479;

      allatro_forms_divider = 2131427473;
      allatro_forms_section = 2131427487;
      allatro_forms_date = 2131427472;
      allatro_forms_input_text = 2131427485;
      allatro_forms_input_spinner = 2131427484;
      allatro_forms_input_radio_btn = 2131427480;
      allatro_forms_input_checkbox = 2131427475;
      allatro_forms_input_dropdown = 2131427478;

      allatro_forms_time_absolute = 2131427488;
      allatro_forms_input_date = 2131427476;
      allatro_forms_time_window = 2131427489;
      allatro_forms_input_datepicker = 2131427477;

      enroscar_ui_message_panel = 2131427413;
      enroscar_ui_progress_panel = 2131427414;
      allatro_activity_debug_frame = 2131427469;
      allatro_activity_root = 2131427470;
      allatro_debug_panel = 2131427471;
      allatro_forms_input_boolean = 2131427474;
      allatro_forms_input_rating = 2131427481;
      allatro_forms_input_slider = 2131427483;
      allatro_forms_title_description = 2131427490;
      allatro_message_panel = 2131427496;
      allatro_omnibox = 2131427497;
      month = 2131427502;
      notification_action = 2131427505;
      notification_action_tombstone = 2131427506;
      notification_media_action = 2131427507;
      notification_media_cancel_action = 2131427508;
      notification_template_big_media = 2131427510;
      notification_template_big_media_custom = 2131427511;
      notification_template_big_media_narrow = 2131427512;
      notification_template_big_media_narrow_custom = 2131427513;
      notification_template_custom_big = 2131427514;
      notification_template_icon_group = 2131427515;
      notification_template_lines_media = 2131427516;
      notification_template_media = 2131427517;
      notification_template_media_custom = 2131427518;
      notification_template_part_chronometer = 2131427519;
      notification_template_part_time = 2131427520;
      pickers_fast_time_window_picker = 2131427524;
      pickers_item_text_view = 2131427525;
      pickers_item_time_view = 2131427526;
      pickers_item_time_view_smaller = 2131427527;
      pickers_optional_time_picker = 2131427528;
      week = 2131427551;
    }
  }

  /**
   * View ids, some of which are also used as tag keys. FormView's tagHandlerKey and
   * tagFieldNameKey copy two entries from this class, and View.setTag(int, Object) requires its
   * key to be an id from the application's resources.
   */
  public static final class FormViewIds {

    public static final int kaos_common_activity_debug_root;
    public static final int kaos_common_activity_root;
    public static final int day_view_adapter_class;
    public static final int fll_username;
    public static final int tag_transition_group;
    public static final int service_form_time_picker;
    public static final int service_form_date_picker;
    public static final int service_form_field_label;
    public static final int service_form_field_value;
    public static final int allatro_forms_field_label;
    public static final int allatro_forms_field_value;
    public static final int allatro_forms_field_description;
    /**
     * Used by FormView as the key for each field's name tag; it must stay distinct from
     * allatro_forms_tag_handler.
     */
    public static final int allatro_forms_tag_field_name;
    /**
     * FormView.addField sets the handler tag first and the name tag second. If this value equalled
     * allatro_forms_tag_field_name, the name String would replace the handler on the view, and the
     * FormField casts in validate, getValues and SavedState would throw ClassCastException.
     */
    public static final int allatro_forms_tag_handler;

    /**
     * Many of these names are common words such as left, center or none. They are still plain int
     * view ids: the compiler accepts them wherever any int is expected, so a mix-up with layout or
     * gravity constants compiles and only shows at run time.
     */
    public static final int action;
    public static final int action0;
    public static final int action_container;
    public static final int action_image;
    public static final int action_divider;
    public static final int action_text;
    public static final int actions;
    public static final int all;
    public static final int async;
    public static final int blocking;
    public static final int bottom;
    public static final int calendar_grid;
    public static final int cancel_action;
    public static final int center;
    public static final int center_horizontal;
    public static final int center_vertical;
    public static final int chronometer;
    public static final int clip_horizontal;
    public static final int clip_vertical;

    public static final int end;
    public static final int end_padder;
    public static final int fill;
    public static final int fill_horizontal;
    public static final int fill_vertical;
    public static final int focus;
    public static final int forever;
    public static final int icon;
    public static final int icon_group;
    public static final int info;
    public static final int italic;

    public static final int item_touch_helper_previous_elevation;
    /**
     * Shares its name with FormStrings.allatro_forms_yes but is a view id with a different value;
     * the same holds for allatro_forms_no.
     */
    public static final int allatro_forms_yes;
    /**
     * Code that statically imports the members of both FormViewIds and FormStrings cannot use the
     * bare name allatro_forms_yes or allatro_forms_no, because the reference is ambiguous; qualify
     * it with the holder class instead.
     */
    public static final int allatro_forms_no;
    public static final int left;
    public static final int line1;
    public static final int line3;
    public static final int media_actions;
    public static final int message;
    public static final int none;
    public static final int normal;
    public static final int notification_background;
    public static final int notification_main_column;
    public static final int notification_main_column_container;
    public static final int omnibox_text;
    public static final int omnibox_voice;

    public static final int pickers_hour_picker;
    public static final int pickers_window_picker;
    public static final int pickers_optional_picker_switcher;
    public static final int pickers_optional_picker_label;
    public static final int pickers_ts_view_type_time_view;
    public static final int pickers_ts_view_type_text_view;

    public static final int right;
    public static final int right_icon;
    public static final int right_side;
    public static final int start;
    public static final int status_bar_latest_event_content;
    public static final int strike;
    public static final int text;
    public static final int text2;
    public static final int time;

    public static final int title;
    public static final int top;
    public static final int underline;

    static {
      // Assigned when FormViewIds is first initialized. Initializing FormView's tagHandlerKey and
      // tagFieldNameKey reads two of these fields, so that step also triggers this block.
      kaos_common_activity_debug_root = 2131231031;
      kaos_common_activity_root = 2131231032;
      day_view_adapter_class = 2131230899;
      fll_username = 2131230970;
      tag_transition_group = 2131231240;
      service_form_time_picker = 2131231194;
      service_form_date_picker = 2131231191;
      service_form_field_label = 2131231192;
      service_form_field_value = 2131231193;
      allatro_forms_field_label = 2131231040;
      allatro_forms_field_value = 2131231041;
      allatro_forms_field_description = 2131231039;
      allatro_forms_tag_field_name = 2131231043;
      allatro_forms_tag_handler = 2131231044;

      action = 2131230730;
      action0 = 2131230731;
      action_container = 2131230740;
      action_image = 2131230743;
      action_divider = 2131230742;
      action_text = 2131230749;
      actions = 2131230750;
      all = 2131230765;
      async = 2131230770;
      blocking = 2131230776;
      bottom = 2131230777;
      calendar_grid = 2131230796;
      cancel_action = 2131230800;
      center = 2131230835;
      center_horizontal = 2131230836;
      center_vertical = 2131230837;
      chronometer = 2131230844;
      clip_horizontal = 2131230845;
      clip_vertical = 2131230846;

      end = 2131230953;
      end_padder = 2131230954;
      fill = 2131230965;
      fill_horizontal = 2131230966;
      fill_vertical = 2131230967;
      focus = 2131230971;
      forever = 2131230974;
      icon = 2131231003;
      icon_group = 2131231005;
      info = 2131231013;
      italic = 2131231021;

      item_touch_helper_previous_elevation = 2131231030;
      // These two view ids share their names with the FormStrings entries but hold different
      // numbers. Passing one where the other is expected gives a wrong or missing resource rather
      // than a compile error.
      allatro_forms_yes = 2131231045;
      allatro_forms_no = 2131231042;
      left = 2131231061;
      line1 = 2131231065;
      line3 = 2131231066;
      media_actions = 2131231076;
      message = 2131231084;
      none = 2131231104;
      normal = 2131231105;
      notification_background = 2131231106;
      notification_main_column = 2131231107;
      notification_main_column_container = 2131231108;
      omnibox_text = 2131231110;
      omnibox_voice = 2131231111;

      pickers_hour_picker = 2131231131;
      pickers_window_picker = 2131231136;
      pickers_optional_picker_switcher = 2131231133;
      pickers_optional_picker_label = 2131231132;
      pickers_ts_view_type_time_view = 2131231135;
      pickers_ts_view_type_text_view = 2131231134;

      right = 2131231160;
      right_icon = 2131231161;
      right_side = 2131231162;
      start = 2131231220;
      status_bar_latest_event_content = 2131231225;
      strike = 2131231227;
      text = 2131231252;
      text2 = 2131231253;
      time = 2131231265;

      title = 2131231269;
      top = 2131231275;
      underline = 2131231286;
    }

  }

  /**
   * String resource ids. Like the other holders, these fields are plain ints, so the compiler
   * cannot tell a string id from a layout or view id.
   */
  public static final class FormStrings {

    public static final int day_name_format;
    public static final int allatro_forms_yes;
    public static final int allatro_forms_validation_error;
    public static final int allatro_forms_validation_checkbox_error;
    public static final int allatro_forms_validation_checkbox_range_error;
    public static final int allatro_forms_validation_integer_error;
    public static final int allatro_forms_validation_integer_min_error;
    public static final int allatro_forms_validation_integer_max_error;
    public static final int allatro_forms_validation_text_min_error;
    public static final int allatro_forms_validation_text_max_error;
    public static final int allatro_forms_no;
    public static final int invalid_date;
    public static final int allatro_action_reload;

    public static final int allatro_prompt_service_request;
    public static final int allatro_prompt_voice_search;
    public static final int menu_available_24h;
    public static final int month_name_format;
    public static final int schedule_time;
    public static final int schedule_days;
    public static final int status_bar_notification_info_overflow;

    public static final int pickers_optional_picker_later;
    public static final int pickers_today;
    public static final int pickers_tomorrow;
    public static final int pickers_now;

    static {
      // Each string id is assigned once here. The min and max checkbox range-error ids live in
      // ValidationRangeStrings and cannot be reached through this class.
      day_name_format = 2131755167;
      allatro_forms_yes = 2131755310;
      allatro_forms_validation_error = 2131755304;
      allatro_forms_validation_checkbox_error = 2131755302;
      allatro_forms_validation_checkbox_range_error = 2131755303;
      allatro_forms_validation_integer_error = 2131755305;
      allatro_forms_validation_integer_min_error = 2131755307;
      allatro_forms_validation_integer_max_error = 2131755306;
      allatro_forms_validation_text_min_error = 2131755309;
      allatro_forms_validation_text_max_error = 2131755308;
      allatro_forms_no = 2131755301;
      invalid_date = 2131755267;
      allatro_action_reload = 2131755300;

      allatro_prompt_service_request = 2131755318;
      allatro_prompt_voice_search = 2131755319;
      menu_available_24h = 2131755325;
      month_name_format = 2131755331;
      schedule_time = 2131755400;
      schedule_days = 2131755399;
      status_bar_notification_info_overflow = 2131755439;

      // The four picker strings are assigned together after the other entries; the order of
      // assignment within the block does not affect their values.
      pickers_optional_picker_later = 2131755353;
      pickers_today = 2131755354;
      pickers_tomorrow = 2131755355;
      pickers_now = 2131755352;

    }

  }

  /**
   * Holds the min and max checkbox range-error ids apart from FormStrings, whose
   * allatro_forms_validation_checkbox_range_error is a separate field; callers must name this
   * holder to reach them.
   */
  public static final class ValidationRangeStrings {
    public static final int allatro_forms_validation_checkbox_max_range_error;
    public static final int allatro_forms_validation_checkbox_min_range_error;

    static {
      // Initialized independently of FormStrings: reading these ids does not initialize
      // FormStrings, and the reverse also holds.
      allatro_forms_validation_checkbox_max_range_error = 2131623937;
      allatro_forms_validation_checkbox_min_range_error = 2131623938;
    }
  }

}
