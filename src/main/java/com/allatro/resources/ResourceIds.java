/*
 * Republishes Android resource ids from R as public int fields grouped by resource kind. Other
 * code can then reach layouts, views, colors, strings, dimensions and styleable attributes through
 * one class. Each field is assigned once from its R counterpart when its nested class is
 * initialised, and holds the same value.
 */
package com.allatro.resources;

/**
 * Resource ids collected in one place.
 */
public final class ResourceIds {

    /**
     * Layout ids for the fast time-window picker, the optional time picker, and the text and time
     * item rows, including a smaller time item.
     */
    public static final class LayoutIds {
        public static final int pickers_fast_time_window_picker = R.layout.pickers_fast_time_window_picker;
        public static final int pickers_item_text_view = R.layout.pickers_item_text_view;
        public static final int pickers_item_time_view = R.layout.pickers_item_time_view;
        public static final int pickers_item_time_view_smaller = R.layout.pickers_item_time_view_smaller;
        public static final int pickers_optional_time_picker = R.layout.pickers_optional_time_picker;

    }

    /**
     * View ids used inside the picker layouts, plus one item-touch-helper id that falls outside
     * the picker set.
     */
    public static final class ViewIds {
        public static final int pickers_hour_picker = R.id.pickers_hour_picker;
        public static final int pickers_optional_picker_label = R.id.pickers_optional_picker_label;
        public static final int pickers_optional_picker_switcher = R.id.pickers_optional_picker_switcher;
        public static final int pickers_ts_view_type_text_view = R.id.pickers_ts_view_type_text_view;
        public static final int pickers_ts_view_type_time_view = R.id.pickers_ts_view_type_time_view;
        public static final int pickers_window_picker = R.id.pickers_window_picker;

        public static final int item_touch_helper_previous_elevation = R.id
                .item_touch_helper_previous_elevation;

    }

    /**
     * Despite the group name, every entry here is a color resource id.
     */
    public static final class MiscIds {
        public static final int pickers_am_pm = R.color.pickers_am_pm;
        public static final int pickers_day_captions = R.color.pickers_day_captions;
        public static final int pickers_divider = R.color.pickers_divider;
        public static final int pickers_time = R.color.pickers_time;
    }

    /**
     * String resource ids: each is an int reference, so the text itself must be fetched through
     * Resources or Context.getString.
     */
    public static final class StringIds {
        public static final int menu_available_24h = R.string.menu_available_24h;
        public static final int pickers_now = R.string.pickers_now;
        public static final int pickers_optional_picker_later = R.string.pickers_optional_picker_later;
        public static final int pickers_today = R.string.pickers_today;
        public static final int pickers_tomorrow = R.string.pickers_tomorrow;
        public static final int schedule_days = R.string.schedule_days;
        public static final int schedule_time = R.string.schedule_time;
    }

    /**
     * Dimension resource ids; the actual sizes come from Resources, and these ints are not lengths
     * themselves.
     */
    public static final class DimenIds {
        public static final int pickers_day_caption_padding = R.dimen.pickers_day_caption_padding;
        public static final int pickers_day_caption_size = R.dimen.pickers_day_caption_size;
        public static final int pickers_default_time_view_margin_top = R.dimen
                .pickers_default_time_view_margin_top;
        public static final int pickers_default_time_view_width = R.dimen
                .pickers_default_time_view_width;
        public static final int pickers_now_top_offset = R.dimen.pickers_now_top_offset;
        public static final int pickers_time_am_pm_size = R.dimen.pickers_time_am_pm_size;
        public static final int pickers_time_am_pm_size_smaller = R.dimen
                .pickers_time_am_pm_size_smaller;
        public static final int pickers_time_text_size = R.dimen.pickers_time_text_size;
        public static final int pickers_time_text_size_smaller = R.dimen
                .pickers_time_text_size_smaller;

        /**
         * Unlike the picker entries above, this dimension belongs to the item-touch-helper group.
         */
        public static final int item_touch_helper_max_drag_scroll_per_frame = R.dimen
                .item_touch_helper_max_drag_scroll_per_frame;
    }

    /**
     * Follows the R.styleable pattern. Each int[] lists the attribute ids of one declare-styleable
     * set, and each int named Set_attribute is an index into that array. That index is used with
     * the TypedArray from obtainStyledAttributes.
     */
    public static final class Styleable {
        /**
         * Refers to the same array object as R.styleable.RecyclerView, since assigning an array
         * copies only the reference.
         */
        public static final int[] RecyclerView = R.styleable.RecyclerView;
        /**
         * An index, not an attribute id: pass it to the getters of a TypedArray obtained with the
         * RecyclerView array.
         */
        public static final int RecyclerView_android_descendantFocusability = R.styleable
                .RecyclerView_android_descendantFocusability;
        public static final int RecyclerView_android_orientation = R.styleable
                .RecyclerView_android_orientation;
        public static final int RecyclerView_fastScrollEnabled = R.styleable
                .RecyclerView_fastScrollEnabled;
        public static final int RecyclerView_fastScrollHorizontalThumbDrawable = R.styleable
                .RecyclerView_fastScrollHorizontalThumbDrawable;
        public static final int RecyclerView_fastScrollHorizontalTrackDrawable = R.styleable
                .RecyclerView_fastScrollHorizontalTrackDrawable;
        public static final int RecyclerView_fastScrollVerticalThumbDrawable = R.styleable
                .RecyclerView_fastScrollVerticalThumbDrawable;
        public static final int RecyclerView_fastScrollVerticalTrackDrawable = R.styleable
                .RecyclerView_fastScrollVerticalTrackDrawable;
        public static final int RecyclerView_layoutManager = R.styleable
                .RecyclerView_layoutManager;
        public static final int RecyclerView_reverseLayout = R.styleable
                .RecyclerView_reverseLayout;
        public static final int RecyclerView_spanCount = R.styleable.RecyclerView_spanCount;
        public static final int RecyclerView_stackFromEnd = R.styleable
                .RecyclerView_stackFromEnd;

        /**
         * Attribute set for the timestamp selector; its index fields cover android:minHeight and
         * the smaller flag.
         */
        public static final int[] TimestampSelector = R.styleable.TimestampSelector;
        public static final int TimestampSelector_android_minHeight = R
                .styleable.TimestampSelector_android_minHeight;
        public static final int TimestampSelector_smaller = R
                .styleable.TimestampSelector_smaller;

        /**
         * Attribute set for the time view, with indices for text size, AM/PM text size and the now
         * attribute.
         */
        public static final int[] TimeView = R.styleable.TimeView;
        public static final int TimeView_android_textSize = R
                .styleable.TimeView_android_textSize;
        public static final int TimeView_amPmTextSize = R
                .styleable.TimeView_amPmTextSize;
        public static final int TimeView_now = R
                .styleable.TimeView_now;

    }
}
