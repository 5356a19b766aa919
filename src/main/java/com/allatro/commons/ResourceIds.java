/*
 * Collects copies of shared view and layout resource IDs under two holder classes, one for views
 * and one for layouts. Each field is set when its holder class initializes. Most take their value
 * from an initializer on the declaration. A few are blank finals assigned in a static block, which
 * runs after all the initializers above it, in textual order.
 */
package com.allatro.commons;

/**
 * Aggregates common view/layout IDs.
 *
 */
public final class ResourceIds {
  
  /**
   * Copies of view IDs from R, which, with no import, is com.allatro.commons.R.
   */
  public static final class ViewIds {
    /**
     * A blank final: it has no initializer and is assigned once in the static block below. Java
     * requires that block to give it a value, or the class does not compile.
     */
    public static final int action;
    public static final int action0 = R.id.action0;
    public static final int action_container = R.id.action_container;
    public static final int action_divider = R.id.action_divider;
    public static final int action_image = R.id.action_image;
    public static final int action_text = R.id.action_text;
    public static final int actions = R.id.actions;
    public static final int all = R.id.all;
    public static final int async = R.id.async;
    public static final int blocking = R.id.blocking;
    public static final int bottom = R.id.bottom;
    public static final int cancel_action = R.id.cancel_action;
    public static final int center = R.id.center;
    public static final int center_horizontal = R.id.center_horizontal;
    public static final int center_vertical = R.id.center_vertical;
    public static final int chronometer = R.id.chronometer;
    public static final int clip_horizontal = R.id.clip_horizontal;
    public static final int clip_vertical = R.id.clip_vertical;
    public static final int end = R.id.end;
    public static final int end_padder = R.id.end_padder;
    public static final int fill = R.id.fill;
    public static final int fill_horizontal = R.id.fill_horizontal;
    public static final int fill_vertical = R.id.fill_vertical;
    public static final int forever = R.id.forever;
    public static final int icon = R.id.icon;
    public static final int icon_group = R.id.icon_group;
    public static final int info = R.id.info;
    public static final int italic = R.id.italic;
    /**
     * Like action, these are assigned in the static block rather than inline.
     */
    public static final int kaos_common_activity_debug_root;
    public static final int kaos_common_activity_root;
    public static final int left = R.id.left;
    public static final int line1 = R.id.line1;
    public static final int line3 = R.id.line3;
    public static final int media_actions = R.id.media_actions;
    /**
     * The last blank final among the view IDs; each of the four is set exactly once in the static
     * block.
     */
    public static final int message;
    public static final int none = R.id.none;
    public static final int normal = R.id.normal;
    public static final int notification_background = R.id.notification_background;
    public static final int notification_main_column = R.id.notification_main_column;
    public static final int notification_main_column_container = R.id.notification_main_column_container;
    public static final int omnibox_text = R.id.omnibox_text;
    public static final int omnibox_voice = R.id.omnibox_voice;
    public static final int right = R.id.right;
    public static final int right_icon = R.id.right_icon;
    public static final int right_side = R.id.right_side;
    public static final int start = R.id.start;
    public static final int status_bar_latest_event_content = R.id.status_bar_latest_event_content;
    public static final int strike = R.id.strike;
    public static final int tag_transition_group = R.id.tag_transition_group;
    public static final int text = R.id.text;
    public static final int text2 = R.id.text2;
    public static final int time = R.id.time;
    public static final int title = R.id.title;
    public static final int top = R.id.top;
    public static final int underline = R.id.underline;

    static {
      // Because these four are assigned here rather than from a constant expression, they are not
      // compile-time constants. They cannot be used as switch case labels or annotation values,
      // and every read goes through class initialization. Whether the inline fields are constants
      // depends on whether the R fields they copy are themselves constant.
      action = R.id.action;
      kaos_common_activity_debug_root = R.id.kaos_common_activity_debug_root;
      kaos_common_activity_root = R.id.kaos_common_activity_root;
      message = R.id.message;
    }
  }
  
  /**
   * Mirrors ViewIds for layout resources, with two blank finals set in its own static block.
   * Reading any non-constant field here initializes this class separately from ViewIds.
   */
  public static final class LayoutIds {
    public static final int enroscar_ui_message_panel = R.layout.enroscar_ui_message_panel;
    public static final int enroscar_ui_progress_panel = R.layout.enroscar_ui_progress_panel;
    public static final int allatro_activity_debug_frame;
    public static final int allatro_activity_root = R.layout.allatro_activity_root;
    public static final int allatro_debug_panel = R.layout.allatro_debug_panel;
    public static final int allatro_message_panel;
    public static final int allatro_omnibox = R.layout.allatro_omnibox;
    public static final int notification_action = R.layout.notification_action;
    public static final int notification_action_tombstone = R.layout.notification_action_tombstone;
    public static final int notification_media_action = R.layout.notification_media_action;
    public static final int notification_media_cancel_action = R.layout.notification_media_cancel_action;
    public static final int notification_template_big_media = R.layout.notification_template_big_media;
    public static final int notification_template_big_media_custom = R.layout.notification_template_big_media_custom;
    public static final int notification_template_big_media_narrow = R.layout.notification_template_big_media_narrow;
    public static final int notification_template_big_media_narrow_custom = R.layout.notification_template_big_media_narrow_custom;
    public static final int notification_template_custom_big = R.layout.notification_template_custom_big;
    public static final int notification_template_icon_group = R.layout.notification_template_icon_group;
    public static final int notification_template_lines_media = R.layout.notification_template_lines_media;
    public static final int notification_template_media = R.layout.notification_template_media;
    public static final int notification_template_media_custom = R.layout.notification_template_media_custom;
    public static final int notification_template_part_chronometer = R.layout.notification_template_part_chronometer;
    public static final int notification_template_part_time = R.layout.notification_template_part_time;

    static {
      // Assigned after all the inline layout fields above, by Java's textual order of static
      // initialization.
      allatro_activity_debug_frame = R.layout.allatro_activity_debug_frame;
      allatro_message_panel = R.layout.allatro_message_panel;
    }
  }
}
