/*
 * Shows the restaurant's menus as an expandable list whose groups are Menu2 records and whose
 * children are their MenuSection tags, and reports the checked section to MenuActivity. Menus are
 * queried by restaurant id, optionally narrowed to one menu id, and MenuExpandableAdapter renders
 * them with MenuItemAdapter for group rows and SectionAdapter for child rows. Clicks and
 * expansions check a child row, and saveSelection reads that checked row back into menuId and
 * sectionId, sets the title, asks the activity to show items and logs analytics. restoreSelection
 * sets those ids and reloads, and showMenu re-applies them once the load succeeds.
 */
package com.allatro.roomservice.ui.menu;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allatro.api.v1.menu.Menu2;
import com.allatro.api.v1.menu.MenuSection;
import com.allatro.resources.R;
import com.allatro.roomservice.RoomService;
import com.allatro.roomservice.RoomServiceHolder;
import com.allatro.roomservice.analytics.AbstractLogger;
import com.allatro.roomservice.data.Authority;
import com.allatro.roomservice.data.format.DeliveryTimes;
import com.allatro.roomservice.data.loader.MenuListLoader;
import com.allatro.roomservice.ui.views.MenuListItemLayout;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Displays menu list.
 */
public class MenuFragment extends androidx.fragment.app.Fragment
    implements ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener,
    ExpandableListView.OnGroupExpandListener {

  /** Renders menu rows with title and schedule. */
  static final class MenuItemAdapter extends com.stanfy.enroscar.views.a.a.a_2<Menu2> {

    /** Menu item view holder. */
    private static class MenuItemViewHolder {

      /** Title text view. */
      final TextView titleView;
      /** Schedule view. */
      final TextView scheduleView;

      /**
       * Built once per inflated group row; getGroupView keeps it in the view tag and hands it back
       * on every rebind.
       */
      MenuItemViewHolder(final View view) {
        titleView = (TextView) com.stanfy.enroscar.views.a_2.a(view, R.id.menu_title);
        scheduleView = (TextView) com.stanfy.enroscar.views.a_2.a(view, R.id.menu_schedule);
      }

    }

    /** Schedule description helper. */
    private final DeliveryTimes.DeliveryTimesScheduler scheduleFormatter;

    MenuItemAdapter(final Context context) {
      super(R.layout.item_menu);
      // One formatter per context; release() resets it before each freshly loaded list is bound.
      this.scheduleFormatter = DeliveryTimes.createHelper(context);
    }

    @Override
    public void a(final Adapter adapter, final ViewGroup parent, final Menu2 item, final View view, final Object holder, final int position) {
      // The holder is the one returned by a(View) below and stored in the view tag by
      // getGroupView.
      final MenuItemViewHolder vh = (MenuItemViewHolder) holder;

      vh.titleView.setText(item.getName());
      final RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) vh.titleView.getLayoutParams();

      final CharSequence scheduleText = formatSchedule(item);
      vh.scheduleView.setText(scheduleText);
      // Vertical centering of the title is removed and the row height set to wrap content on every
      // bind, because recycled rows keep whatever layout params they had.
      titleParams.removeRule(RelativeLayout.CENTER_VERTICAL);
      view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public Object a(final View view) {
      return new MenuItemViewHolder(view);
    }

    /**
     * Also used by saveSelection to put the schedule text into analytics.
     */
    CharSequence formatSchedule(final Menu2 item) {
      return scheduleFormatter.describe(item);
    }

    /**
     * Called by the load success handler before a new list is shown.
     */
    public void release() {
      scheduleFormatter.reset();
    }

  }

  /** Renders menu section names. */
  private static final class SectionAdapter extends com.stanfy.enroscar.views.a.a.a_2<MenuSection> {

    private SectionAdapter() {
      super(R.layout.item_menu_section);
    }

    @Override public void a(final Adapter adapter, final ViewGroup parent, final MenuSection item, final View view, final Object holder, final int position) {
      // The section layout's root is the TextView itself, so the row view is cast directly and the
      // holder is not used.
      final TextView tv = (TextView) view;
      tv.setText(item.getDisplayName());
    }

  }

  /** Expandable adapter for menu list. */
  private static final class MenuExpandableAdapter extends BaseExpandableListAdapter {

    /**
     * Each Menu2 is one group; its section tags are that group's children.
     */
    private final List<Menu2> sections;
    private final Context context;
    private final MenuItemAdapter itemAdapter;
    /**
     * Position of the highlighted group; -1 highlights none.
     */
    private int chosenGroup = -1;

    /**
     * One child-row renderer shared by every instance of this adapter.
     */
    private static final SectionAdapter sectionRenderer = new SectionAdapter();

    private MenuExpandableAdapter(final List<Menu2> sections, final Context context, final MenuItemAdapter itemAdapter) {
      this.sections = sections;
      this.context = context;
      this.itemAdapter = itemAdapter;
    }

    public void setChosenGroup(final int chosenGroup) {
      // Redraws only when the chosen group changes, so repeated calls from onGroupExpand and
      // showMenu for the same group do nothing.
      if (chosenGroup != this.chosenGroup) {
        this.chosenGroup = chosenGroup;
        notifyDataSetChanged();
      }
    }

    @Override
    public int getGroupCount() {
      return sections.size();
    }

    @Override
    public int getChildrenCount(final int groupPosition) {
      final Menu2 section = getMenuSection(groupPosition);
      // A menu with null tags has no children, which onGroupExpand treats as nothing to check.
      return section != null && section.getSectionTags() != null ? section.getSectionTags().length : 0;
    }

    @Override
    public Object getGroup(final int groupPosition) {
      return getMenuSection(groupPosition);
    }

    public Menu2 getMenuSection(final int groupPosition) {
      return sections.get(groupPosition);
    }

    @Override
    public Object getChild(final int groupPosition, final int childPosition) {
      return getMenuItem(groupPosition, childPosition);
    }

    public MenuSection getMenuItem(final int groupPosition, final int childPosition) {
      return getMenuSection(groupPosition).getSectionTags()[childPosition];
    }

    @Override
    public long getGroupId(final int groupPosition) {
      // Internal ids back hasStableIds and are what showMenu compares with the stored menuId and
      // sectionId.
      return getMenuSection(groupPosition).getInternalId();
    }

    @Override
    public long getChildId(final int groupPosition, final int childPosition) {
      return getMenuItem(groupPosition, childPosition).getInternalId();
    }

    @Override
    public boolean hasStableIds() {
      return true;
    }

    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, final ViewGroup parent) {
      if (convertView == null) {
        // The holder built by itemAdapter is stored in the view tag and returned to it on each
        // rebind.
        convertView = LayoutInflater.from(context).inflate(itemAdapter.b(), parent, false);
        convertView.setTag(itemAdapter.a(convertView));
      }

      ((MenuListItemLayout) convertView).setChosen(groupPosition == chosenGroup);

      // The null Adapter argument is never read by MenuItemAdapter's bind method.
      itemAdapter.a(null, parent, getMenuSection(groupPosition), convertView, convertView.getTag(), groupPosition);
      return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, final boolean isLastChild, View convertView, final ViewGroup parent) {
      if (convertView == null) {
        convertView = LayoutInflater.from(context).inflate(sectionRenderer.b(), parent, false);
        convertView.setTag(sectionRenderer.a(convertView));
      }
      // SectionAdapter's bind method reads neither the Adapter nor the holder argument, so null
      // and the tag pass through unused.
      sectionRenderer.a(null, parent, getMenuItem(groupPosition, childPosition), convertView, convertView.getTag(), childPosition);
      return convertView;
    }

    @Override
    public boolean isChildSelectable(final int groupPosition, final int childPosition) {
      return true;
    }

    @Override
    public boolean areAllItemsEnabled() {
      return true;
    }



  }

  /** Helps to animate transition from one state to another. */
  private MenuListTransition listTransition;

  /** Expandable list view. */
  private ExpandableListView listView;

  /** Renderer for menu rows. */
  private MenuItemAdapter itemAdapter;

  /** Loader. */
  private MenuFragmentPresenter menuLoader;

  /** Selected menu ID. */
  private long menuId = -1;
  /** Selected section ID. */
  private long sectionId = -1;
  /** Selection to be applied on next load. */
  private MenuLoadResult pendingSelection = null;
  /** Whether only the selected menu is loaded. */
  private boolean filterOther = false;

  /**
   * Assumes the host activity is a MenuActivity; the cast fails otherwise.
   */
  private MenuActivity getMenuActivity() {
    return (MenuActivity) getActivity();
  }

  @Override
  public void onAttach(final Context context) {
    super.onAttach(context);
    // The item adapter lives from attach to detach; the load callbacks test it for null to drop
    // results that arrive after detach.
    itemAdapter = new MenuItemAdapter(context);
  }

  @Override
  public void onDetach() {
    super.onDetach();
    itemAdapter = null;
  }

  @Override
  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (savedInstanceState != null) {
      // Restores the selection written in onSaveInstanceState, where -1 means none;
      // pendingSelection is not saved, so a restored item id does not survive recreation.
      menuId = savedInstanceState.getLong("menu_id", -1);
      sectionId = savedInstanceState.getLong("section_id", -1);
      filterOther = savedInstanceState.getBoolean("filter_other");
    }
  }

  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
    final View v = inflater.inflate(R.layout.fragment_menu, container, false);
    listView = (ExpandableListView) com.stanfy.enroscar.views.a_2.a(v, R.id.menu_list);
    listView.setOnGroupClickListener(this);
    listView.setOnChildClickListener(this);
    listView.setOnGroupExpandListener(this);
    // The transition holds the list view, so it is recreated with every view and torn down in
    // onDestroyView.
    listTransition = new MenuListTransition(listView);
    return v;
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
    // Cancels running fades and moves so their end actions do not expand groups or re-enable the
    // destroyed list.
    listTransition.destroy();
    listTransition = null;
  }

  @Override
  public void onActivityCreated(final Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Builds the presenter for this fragment, then registers one handler for the loaded menu list
    // and one for load failures.
    menuLoader = (MenuFragmentPresenter) MenuFragmentPresenter.create().a(this).a(this).a();

    ((MenuFragmentRequests) menuLoader.f()).getMenuListRequest()
      .a(new com.stanfy.enroscar.a.a_2<List<Menu2>>() { @Override public void a(final List<Menu2> item) {
        // Results arriving after onDetach are ignored because itemAdapter is null then.
        if (itemAdapter == null) {
          return;
        }
        itemAdapter.release();
        // An empty list still goes to showMenu when one menu was requested, so showMenu can close
        // the screen; e.g. filterOther true and menuId 7 with no rows finishes the activity
        // instead of showing an empty list.
        if (!item.isEmpty() || (filterOther && menuId != -1)) {
          showMenu(item);
        } else {
          showEmptyMenu();
        }
      }})
      .b(new com.stanfy.enroscar.a.a_2<Throwable>() { @Override public void a(final Throwable e) {
        // The fragment may already be detached when loading fails; the error is then dropped.
        if (itemAdapter == null) {
          return;
        }
        // Raised by loadMenu when no restaurant id is set.
        if (e instanceof RestaurantNotSelectedException) {
          Log.e("MenuFragment", "Restaurant is not selected. Going back to selection screen.", e);
          getMenuActivity().exitToHome();
        } else {
          final RoomService service = RoomServiceHolder.getInstance().getRoomService();
          service.getAnalytics().warnWithCause("Menu wasn't loaded to display in fragment.", e);
          showEmptyMenu();
        }
      }});
  }

  void reload() {
    // Success and failure arrive at the handlers registered in onActivityCreated.
    menuLoader.loadMenuList();
  }

  @Override
  public void onSaveInstanceState(final Bundle outState) {
    super.onSaveInstanceState(outState);
    // Keys must match those read in onCreate.
    outState.putLong("menu_id", menuId);
    outState.putLong("section_id", sectionId);
    outState.putBoolean("filter_other", filterOther);
  }

  @Override
  public boolean onGroupClick(final ExpandableListView parent, final View v, final int groupPosition, final long id) {
    // MenuListTransition performs the animated expansion; returning true stops the list from
    // expanding the group itself.
    listTransition.expandGroup(groupPosition);
    return true;
  }

  @Override
  public boolean onChildClick(final ExpandableListView parent, final View v, final int groupPosition, final int childPosition, final long id) {
    // Checks the tapped child, then records it with fromUser true so the activity knows the user
    // chose it.
    parent.setItemChecked(parent.getFlatListPosition(ExpandableListView.getPackedPositionForChild(groupPosition, childPosition)), true);
    saveSelection(true);
    return true;
  }

  @Override
  public void onGroupExpand(final int groupPosition) {
    final ExpandableListAdapter adapter = listView.getExpandableListAdapter();
    // A group with no children leaves nothing checked, so saveSelection below resets both ids to
    // -1; otherwise its first child becomes the selection.
    if (adapter.getChildrenCount(groupPosition) == 0) {
      listView.clearChoices();
    } else {
      listView.setItemChecked(listView.getFlatListPosition(ExpandableListView.getPackedPositionForChild(groupPosition, 0)), true);
    }
    ((MenuExpandableAdapter) adapter).setChosenGroup(groupPosition);
    saveSelection(false);
  }

  com.stanfy.enroscar.a.b_2<List<Menu2>> loadMenu() {
    final long restaurantId = RoomServiceHolder.getInstance().getRoomService().getRestaurantId();
    // With no restaurant the returned task throws RestaurantNotSelectedException on the executor,
    // the exception type the error handler tests for.
    if (restaurantId == -1) {
      return com.stanfy.enroscar.a.g.a(AsyncTask.THREAD_POOL_EXECUTOR, new Callable<List<Menu2>>() { @Override public List<Menu2> call() {
        throw new RestaurantNotSelectedException();
      }});
    }

    // Builds the selection clause, e.g. restaurant 12 and menu 7 give "restaurant_id = 12 AND _id
    // = 7"; the menu condition is added only with filterOther and a known menuId.
    final StringBuilder where = new StringBuilder()
    .append("restaurant_id").append(" = ").append(restaurantId);
    if (filterOther && menuId != -1) {
      where.append(" AND ").append("_id").append(" = ").append(menuId);
    }
    return ((com.stanfy.enroscar.a.a.f_2) com.stanfy.enroscar.a.g
        .a(getActivity())
        .a(Authority.Menu2.getMenuUri())
        .a(Authority.Menu2.columns)
        .a(where.toString()))
      .c(new MenuListLoader(getActivity().getApplicationContext()))
      .a(AsyncTask.THREAD_POOL_EXECUTOR)
      .a();
  }

  /**
   * Expands required section and collapses all others.
   * @param groupPosition position of a group
   * @return return value of a {@link ExpandableListView#expandGroup(int, boolean)}
   */
  public boolean expandSection(final int groupPosition) {
    // Returns false before the view or adapter exists and while the list has no menus.
    if (listView == null || listView.getExpandableListAdapter() == null) return false;
    if (listView.getExpandableListAdapter().isEmpty()) return false;
    // Collapsing first keeps a single group open; expandGroup then fires onGroupExpand, which
    // checks the group's first child.
    collapseOpenSection();
    return listView.expandGroup(groupPosition, true);
  }

  /**
   * Collapse currently opened section if exists.
   */
  private void collapseOpenSection() {
    final ExpandableListAdapter adapter = listView.getExpandableListAdapter();
    int openGroup = -1;
    // Stops at the first expanded group; this fragment opens a group only on a fresh adapter or
    // after collapsing the others, so one collapse suffices.
    for (int i = 0; i < adapter.getGroupCount(); i++) {
      if (listView.isGroupExpanded(i)) {
        openGroup = i;
        break;
      }
    }
    if (openGroup != -1) {
      listView.collapseGroup(openGroup);
    }
  }

  /** Set menu sections visible. */
  private void showMenu(final List<Menu2> data) {
    // Empty data only gets here with filterOther set, meaning the requested menu no longer exists,
    // so the screen closes.
    if (data.isEmpty()) {
      if (!filterOther) {
        throw new IllegalArgumentException("Data is empty");
      }
      Log.e("MenuFragment", "Target menu not found...");
      getActivity().finish();
      return;
    }

    // A new adapter per load, so expansion and checked rows start fresh.
    final MenuExpandableAdapter adapter = new MenuExpandableAdapter(data, getActivity(), itemAdapter);
    listView.setAdapter(adapter);

    int expandGroup = -1;
    int expandChild = -1;
    // Finds the group whose id equals menuId, then its child equal to sectionId, defaulting to the
    // first child; e.g. menuId 7 at group 2 with sectionId 3 at child 1 gives expandGroup 2 and
    // expandChild 1, and an unknown sectionId gives child 0.
    if (menuId >= 0) {
      for (int i = 0; i < adapter.getGroupCount(); i++) {
        if (adapter.getGroupId(i) != menuId) continue;
        expandGroup = i;
        final int childCount = adapter.getChildrenCount(i);
        // With sectionId -1 the search is skipped and the first child is used.
        for (int j = 0; j < childCount && sectionId >= 0; j++) {
          if (adapter.getChildId(i, j) == sectionId) {
            expandChild = j;
            break;
          }
        }
        if (childCount > 0 && expandChild == -1) {
          expandChild = 0;
        }
        break;
      }
    }

    if (expandGroup == -1) {
      // No stored menu matched: the first group opens and the still-attached onGroupExpand checks
      // its first child and saves it.
      listView.expandGroup(0, true);
    } else {
      // The listener is detached so onGroupExpand cannot check child 0 and save it over the
      // restored child before that child is applied.
      listView.setOnGroupExpandListener(null);
      listView.expandGroup(expandGroup, true);
      listView.setOnGroupExpandListener(this);
      adapter.setChosenGroup(expandGroup);

      if (expandChild == -1) {
        listView.clearChoices();
      } else {
        listView.setItemChecked(listView.getFlatListPosition(ExpandableListView.getPackedPositionForChild(expandGroup, expandChild)), true);
      }
      // Publishes the restored selection; selectItem consumes pendingSelection when the ids match.
      saveSelection(false);
    }

  }

  private void showEmptyMenu() {
    // Replaces the old list with an empty one; with nothing checked, saveSelection resets both ids
    // to -1.
    listView.setAdapter(new MenuExpandableAdapter(Collections.<Menu2>emptyList(), getActivity(), itemAdapter));
    saveSelection(false);
  }

  /** @return section menu, that is currently choosen by a user */
  public Menu2 getSelectedSection() {
    if (listView.getExpandableListAdapter() == null) return null;
    // The checked row is expected to be a child; its packed position yields the owning group.
    final int flatPosition = listView.getCheckedItemPosition();
    if (flatPosition == ListView.INVALID_POSITION) return null;
    final long packed = listView.getExpandableListPosition(flatPosition);
    final int group = ExpandableListView.getPackedPositionGroup(packed);
    return (Menu2) listView.getExpandableListAdapter().getGroup(group);
  }

  /** @return menu item, that is currently choosen by a user */
  public MenuSection getSelectedItem() {
    if (listView.getExpandableListAdapter() == null) return null;
    // Reads the same checked row as getSelectedSection, so both describe the same selection.
    final int flatPosition = listView.getCheckedItemPosition();
    if (flatPosition == ListView.INVALID_POSITION) return null;
    final long packed = listView.getExpandableListPosition(flatPosition);
    final int group = ExpandableListView.getPackedPositionGroup(packed);
    final int child = ExpandableListView.getPackedPositionChild(packed);
    return (MenuSection) listView.getExpandableListAdapter().getChild(group, child);
  }

  private void saveSelection(final boolean fromUser) {
    // Turns the list's checked row into menuId and sectionId through selectItem; nothing checked,
    // or a row that is not a child, clears both to -1.
    final int flatPosition = listView.getCheckedItemPosition();
    if (flatPosition == ListView.INVALID_POSITION) {
      menuId = -1;
      sectionId = -1;
      return;
    }

    final long packed = listView.getExpandableListPosition(flatPosition);

    final int group = ExpandableListView.getPackedPositionGroup(packed);
    final int child = ExpandableListView.getPackedPositionChild(packed);
    if (group == ListView.INVALID_POSITION || child == ListView.INVALID_POSITION) {
      menuId = -1;
      sectionId = -1;
      return;
    }

    final ExpandableListAdapter adapter = listView.getExpandableListAdapter();
    final Menu2 section = (Menu2) adapter.getGroup(group);
    final MenuSection item = (MenuSection) adapter.getChild(group, child);
    // Runs before the analytics below and may leave the screen through exitToHome when no
    // restaurant is set.
    selectItem(section, item, fromUser);

    final RoomService roomService = RoomServiceHolder.getInstance().getRoomService();
    final String restaurantName = roomService.getRestaurantName();
    final String orderId = getMenuActivity().getOrderId();
    // This local holds the menu's name and shadows the field; the field keeps the internal id that
    // selectItem just set.
    final String menuId = section.getName();
    final String schedule = itemAdapter.formatSchedule(section).toString();
    final String menuItem = item.getDisplayName();

    final AbstractLogger analytics = roomService.getAnalytics();
    // Logs the chosen menu with order, restaurant and schedule text, then the chosen section with
    // order and restaurant.
    analytics.infoDetailed(orderId, menuId, restaurantName, schedule);
    analytics.errorTaggedPair(orderId, menuItem, restaurantName);
  }

  public void restoreSelection(final MenuLoadResult result, final boolean filter) {
    // Stores the target ids for showMenu to re-apply after the reload, and keeps the whole result
    // so selectItem can pass its item id on; filter limits the query to that one menu.
    menuId = result.getMenuId();
    sectionId = result.getSectionId();
    pendingSelection = result;
    filterOther = filter;
    reload();
  }

  /** Informs activity about new menu item selection. */
  void selectItem(final Menu2 menu, final MenuSection item, final boolean fromUser) {
    // These ids are what onSaveInstanceState writes and what showMenu matches on the next load.
    menuId = menu.getInternalId();
    sectionId = item.getInternalId();

    final RoomService roomService = RoomServiceHolder.getInstance().getRoomService();
    final String restaurantName = roomService.getRestaurantName();
    // Without a restaurant name the title is just the section name. If no restaurant is set either,
    // the screen returns home instead.
    if (TextUtils.isEmpty(restaurantName)) {
      if (roomService.getRestaurantId() == -1) {
        Log.e("MenuFragment", "Restaurant is not selected. Going back to selection screen.");
        getMenuActivity().exitToHome();
        return;
      }
      getMenuActivity().setTitle(item.getDisplayName());
    } else {
      // e.g. restaurant "Lobby Bar" and section "Drinks" give the title "Lobby Bar, Drinks".
      getMenuActivity().setTitle(restaurantName + ", " + item.getDisplayName());
    }

    long itemId = -1;
    // The pending item id is handed on once, and only when the list is unfiltered and this
    // selection matches the restored menu and section; otherwise itemId stays -1.
    if (!filterOther && pendingSelection != null) {
      if (menuId == pendingSelection.getMenuId()
          && sectionId == pendingSelection.getSectionId()) {
        itemId = pendingSelection.getItemId();
        pendingSelection = null;
      }
    }
    getMenuActivity().showItems(menu, item, itemId, fromUser);
  }


  /** Exception thrown when restaurant is not selected. */
  private static class RestaurantNotSelectedException extends IllegalStateException {
    RestaurantNotSelectedException() {
      super("Restaurant is not selected");
    }
  }

}
