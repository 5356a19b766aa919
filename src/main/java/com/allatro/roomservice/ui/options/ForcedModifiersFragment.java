/*
 * Shows a dialog listing several menu customizations at once and reports the chosen options for
 * each one to a CustomizationsListener. Each customization appears as a sticky header followed by
 * its visible options. onViewCreated flattens the OptionSelections map into one list of
 * OptionGroup headers and OptionItem rows, seeds each group's selection from saved choices or
 * option defaults, and hands the list to ForcedModifiersAdapter. Each OptionGroup owns one BitSet
 * shared by all its OptionItem rows, and a bit index is the row's offset from the group's first
 * option. Row clicks update that BitSet and notify the adapter, whose observer relabels the done
 * button; pressing done walks the list again to build the result map.
 */
package com.allatro.roomservice.ui.options;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Checkable;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brandongogetap.stickyheaders.StickyLayoutManager;
import com.brandongogetap.stickyheaders.exposed.StickyHeader;
import com.brandongogetap.stickyheaders.exposed.StickyHeaderHandler;
import com.allatro.api.v1.menu.CustomizationSelectType;
import com.allatro.api.v1.menu.MenuItemCustomization;
import com.allatro.api.v1.menu.MenuItemOption;
import com.allatro.resources.R;
import com.allatro.roomservice.RoomServiceHolder;
import com.allatro.roomservice.data.format.CurrencyFormatter;
import com.allatro.roomservice.data.order.SelectedCustomization;
import com.allatro.roomservice.ui.menu.DetailsDialog;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ForcedModifiersFragment extends DetailsDialog {

  /**
   * Builds the argument bundle and shows the dialog at once under a fixed tag, returning the shown
   * instance so the caller can attach a listener. In the map, a null list for a customization
   * means there is no saved choice, so that group loads its defaults.
   */
  public static ForcedModifiersFragment newInstance(
      FragmentManager fm, OptionSelections customization, String currency,
      String image, String name, String doneAction) {

    Bundle args = new Bundle(5);
    args.putString("currency", currency);
    args.putString("image", image);
    args.putString("name", name);
    args.putParcelable("customization", customization);
    args.putString("done_action", doneAction);
    ForcedModifiersFragment dlg = new ForcedModifiersFragment();
    dlg.setArguments(args);
    dlg.show(fm, "ForcedModifiersFragment");
    return dlg;
  }

  RecyclerView optionsList;
  Button doneButton;
  /**
   * Gets the result map when done is pressed and an empty map on cancel; while it is null, both
   * are dropped.
   */
  private CustomizationsListener listener;

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    Bundle args = getArguments();
    OptionSelections selectedOptions = args.getParcelable("customization");

    View body = view.findViewById(R.id.details_body_container);
    optionsList   = (RecyclerView) com.stanfy.enroscar.views.a_2.a(body, R.id.options_list);

    ForcedModifiersAdapter adapter = new ForcedModifiersAdapter(getArguments().getString("currency"));
    List<Object> newItems = new ArrayList<>();
    for (Map.Entry<MenuItemCustomization, List<SelectedCustomization>> pair : selectedOptions.entrySet()) {
      // Index the group's first option will take, one past the header added next. Example: with 4
      // items already listed, the header goes at index 4 and startPosition is 5; BitSet offsets
      // for this group count from 5.
      int startPosition = newItems.size() + 1;
      OptionGroup optionGroup = new OptionGroup(pair.getKey(), startPosition);
      newItems.add(optionGroup);

      for (MenuItemOption opt : pair.getKey().getOptions()) {
        // Options with visible = false are not listed
        if (opt.isVisible()) {
          newItems.add(new OptionItem(optionGroup, opt));
        }
      }
      // No option was visible, so the list did not grow past the header. Drop the header at
      // startPosition - 1 so the empty group is neither shown nor reported. Later groups take
      // their start from the shortened list, so their positions stay right.
      if (newItems.size() == startPosition) {
        newItems.remove(startPosition - 1);

      } else if (pair.getValue() == null) {
        // Load defaults, if any
        for (int FragmentManager = startPosition; FragmentManager < newItems.size(); FragmentManager++) {
          Object itemHolder = newItems.get(FragmentManager);
          if (itemHolder instanceof OptionItem) {
            OptionItem optionItem = (OptionItem)itemHolder;
            // Offset within the group: list index minus the index of the group's first option.
            // Example: index 7 in a group starting at 5 gives offset 2.
            int optionPosition = FragmentManager - optionItem.getPosition();
            adapter.setOptionChecked(optionItem, optionPosition,
                optionItem.option.getDefaultField());
          }
        }

      } else {
        // Load user selections
        Set<String> checkedOptionIds = new HashSet<>();
        // Saved selections are matched to options by id: each selection's getCustomizationId is
        // compared with the option's getOptionId.
        for (SelectedCustomization selection : pair.getValue()) {
          checkedOptionIds.add(selection.getCustomizationId());
        }
        for (int FragmentManager = startPosition; FragmentManager < newItems.size(); FragmentManager++) {
          Object itemHolder = newItems.get(FragmentManager);
          if (itemHolder instanceof OptionItem) {
            OptionItem optionItem = (OptionItem)itemHolder;
            int optionPosition = FragmentManager - optionItem.getPosition();
            adapter.setOptionChecked(optionItem, optionPosition,
                checkedOptionIds.contains(optionItem.option.getOptionId()));
          }
        }
      }
    }
    adapter.setItems(newItems);
    DividerItemDecoration divider = new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL);
    divider.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.divider_options));
    optionsList.addItemDecoration(divider);
    optionsList.setLayoutManager(new StickyLayoutManager(getContext(), adapter));
    optionsList.setAdapter(adapter);

    doneButton = view.findViewById(R.id.options_done_btn);
    doneButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        submitSelections();
      }
    });

    // Every kind of change notification funnels into onChanged, so the done button label follows
    // whether any option in any group is selected.
    adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
      @Override
      public void onItemRangeChanged(int positionStart, int itemCount) {
        onChanged();
      }

      @Override
      public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
        onChanged();
      }

      @Override
      public void onItemRangeInserted(int positionStart, int itemCount) {
        onChanged();
      }

      @Override
      public void onItemRangeRemoved(int fromPosition, int toPosition) {
        onChanged();
      }

      @Override
      public void onChanged() {
        // With at least one selection the button offers to add to the order. Otherwise it shows
        // the caller's done_action text, and falls back to the default done string when that
        // argument is absent or null.
        if (adapter.hasAnySelected()) {
          doneButton.setText(R.string.forced_modifier_add_to_order);
        } else {
          doneButton.setText(getArguments().getString(
              "done_action", getString(R.string.cart_options_dialog_done)));
        }
      }
    });
    // Runs only after the observer is registered, so the button label is also set for the initial
    // default or saved selection.
    adapter.notifyDataSetChanged();
  }

  @Override
  public void onResume() {
    super.onResume();
    // Each onResume logs one analytics event: the dining category, the restaurant name as action
    // and the dish name as label.
    String category = getContext().getString(R.string.analytics_category_dining);
    String action = RoomServiceHolder.getInstance().getRoomService().getRestaurantName();
    String name = getArguments().getString("name");
    RoomServiceHolder.getInstance().getRoomService().getAnalytics().trackEvent(category, action, name);
  }

  @Override
  public void onCancel(DialogInterface dialog) {
    super.onCancel(dialog);
    if (listener != null) {
      // Cancel reports an empty map, so the listener still hears that the dialog closed, with
      // nothing chosen.
      listener.onCustomizationsLoaded(this, Collections.<MenuItemCustomization, List<MenuItemOption>>emptyMap());
    }
  }

  @Override
  protected int getLayoutResId() {
    return R.layout.forced_modifiers;
  }

  public void setListener(CustomizationsListener listener) {
    this.listener = listener;
  }

  private void submitSelections() {
    if (listener != null) {
      // Every group still in the list gets an entry, even if its list is empty; groups dropped for
      // having no visible options get none.
      Map<MenuItemCustomization, List<MenuItemOption>> selections = new HashMap<>();
      ForcedModifiersAdapter adapter = (ForcedModifiersAdapter)optionsList.getAdapter();
      List<Object> items = adapter.items;
      for (Object item : items) {
        if (item instanceof OptionGroup) {
          OptionGroup group = (OptionGroup)item;
          List<MenuItemOption> groupSel = new LinkedList<>();
          // Walks the set bits in ascending order, and bit n maps back to the row at
          // group.position + n. Example: position 5 and bits {0, 2} give the rows at 5 and 7; n++
          // resumes the search after each bit found.
          for (int n = 0; (n = group.selection.nextSetBit(n)) >= 0; n++) {
            groupSel.add(((OptionItem) items.get(group.position + n)).option);
          }
          selections.put(group.customization, groupSel);
        }
      }
      listener.onCustomizationsLoaded(this, selections);
    }
  }

  /**
   * One option row. All selection state lives in its group, so the rows of one group read and
   * write the same BitSet and limit flag.
   */
  static class OptionItem {
    final OptionGroup group;
    final MenuItemOption option;

    OptionItem(OptionGroup group, MenuItemOption option) {
      this.group = group;
      this.option = option;
    }

    int getPosition() {
      return group.position;
    }

    MenuItemCustomization getCustomization() {
      return group.customization;
    }

    BitSet getSelection() {
      return group.selection;
    }

    void setLimitReached(boolean limit) {
      group.limitReached = limit;
    }

    boolean isLimitReached() {
      return group.limitReached;
    }
  }

  /**
   * Header row of one customization and holder of its selection state. position is the list index
   * of its first option row, one past the header. Implementing StickyHeader lets the
   * StickyLayoutManager pin the header while its options scroll.
   */
  static class OptionGroup implements StickyHeader {

    boolean limitReached = false;
    final MenuItemCustomization customization;
    final BitSet selection;
    final int position;

    OptionGroup(MenuItemCustomization cust, int pos) {
      customization = cust;
      selection = new BitSet();
      position = pos;
    }

    boolean isMultiple() {
      return CustomizationSelectType.MULTIPLE == customization.getSelect();
    }
  }

  /**
   * Shows headers and option rows from one mixed list and applies the click, single-choice and
   * limit rules to each group's shared BitSet.
   */
  static class ForcedModifiersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements StickyHeaderHandler {

    /**
     * OptionGroup and OptionItem objects in display order, each group followed directly by its
     * options. The offset arithmetic and hasAnySelected rely on this layout.
     */
    final List<Object> items = new ArrayList<>();
    final String currency;

    ForcedModifiersAdapter(String currency) {
      this.currency = currency;
    }

    public void setItems(List<?> items) {
      this.items.clear();
      this.items.addAll(items);
      this.notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, int layoutId) {
      if (layoutId == R.layout.forced_modifier_header) {
        return new HeaderViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(layoutId,
            viewGroup, false));
      }

      final ItemViewHolder holder = new ItemViewHolder(LayoutInflater.from(viewGroup.getContext()).
          inflate(layoutId, viewGroup, false));

      holder.itemView.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View view) {
          // A negative position falls back to the layout position.
          int position = holder.getAdapterPosition();
          if (position < 0) {
            position = holder.getLayoutPosition();
          }
          OptionItem item = (OptionItem)items.get(position);
          // The row's bit index within its group's BitSet.
          int optionPosition = position - item.getPosition();
          // Multiple choice toggles this row's bit. Single choice clears the group first and sets
          // the bit only if the row was unchecked, so tapping the checked radio leaves the group
          // with nothing selected.
          if (item.group.isMultiple()) {
            if (holder.checkable.isChecked()) {
              item.getSelection().clear(optionPosition);
            } else {
              item.getSelection().set(optionPosition);
            }
          } else {
            item.getSelection().clear();
            if (!holder.checkable.isChecked()) {
              item.getSelection().set(optionPosition);
            }
          }
          // May trim bits beyond the limit and sets the group's limit flag used when rows are
          // bound.
          updateSelectionLimit(item);

          // Rebinds from the group's first option to the end of the list, because reaching or
          // leaving the limit enables or disables every row of the group. The resulting
          // range-changed event also relabels the done button.
          notifyItemRangeChanged(item.getPosition(), items.size() - item.getPosition());
        }
      });
      return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      Object rawItem = items.get(position);
      if (rawItem instanceof OptionGroup) {
        HeaderViewHolder viewHolder = (HeaderViewHolder)holder;
        OptionGroup group = (OptionGroup)rawItem;
        MenuItemCustomization  optGroup    = group.customization;
        SpannableStringBuilder nameBuilder = new SpannableStringBuilder(optGroup.getName());
        // Only a limited multiple-choice group gets the limit label. The span styles just the
        // appended label: it runs from length minus the label's length to the end.
        if (optGroup.getLimit() > 0 && optGroup.getSelect() == CustomizationSelectType.MULTIPLE) {
          String limitLabel = viewHolder.titleView.getContext()
              .getString(R.string.options_limit, optGroup.getLimit());
          nameBuilder.append(" ").append(limitLabel);
          nameBuilder.setSpan(new TextAppearanceSpan(
              viewHolder.titleView.getContext(), R.style.OptionsLimit),
              nameBuilder.length() - limitLabel.length(), nameBuilder.length(), 0);
        }
        viewHolder.titleView.setText(nameBuilder);

      } else if (rawItem instanceof OptionItem) {
        ItemViewHolder viewHolder = (ItemViewHolder)holder;
        OptionItem option = (OptionItem)rawItem;
        MenuItemOption item = option.option;
        viewHolder.nameView.setText(item.getName());
        com.stanfy.enroscar.views.a_2.a(viewHolder.descriptionView, item.getDescription());
        // A price shows only when the customization adds value and the price is above zero; any
        // other row hides the cost view.
        if (Boolean.TRUE.equals(option.getCustomization().getAddValue()) && item.getPrice() != null && item.getPrice() > 0) {
          viewHolder.costView.setVisibility(View.VISIBLE);
          viewHolder.costView.setText(CurrencyFormatter.forCurrency(currency).format(item.getPrice()));
        } else {
          viewHolder.costView.setVisibility(View.GONE);
        }
        int optionPosition = position - option.getPosition();
        viewHolder.checkable.setChecked(option.getSelection().get(optionPosition));
        // Once the limit is reached, only checked rows stay clickable, so the user can uncheck
        // options but not add more.
        viewHolder.itemView.setEnabled(!option.isLimitReached() || option.getSelection().get(optionPosition));
      }
    }

    /**
     * Used for seeding. A checked single-choice option replaces the group's selection, and an
     * unchecked one just clears its own bit.
     */
    void setOptionChecked(OptionItem holder, int position, boolean checked) {
      if (!holder.group.isMultiple() && checked) {
        holder.getSelection().clear();
      }
      holder.getSelection().set(position, checked);
      updateSelectionLimit(holder);
    }

    /**
     * Counts set bits in order. When the count reaches the limit, it marks the group and clears
     * every bit after that one. Example: limit 2 and bits {0, 3, 5}: the count reaches 2 at bit 3,
     * so bits from 4 up are cleared, leaving {0, 3}. With fewer bits than the limit, or with no
     * limit or single choice, the flag stays false.
     */
    private void updateSelectionLimit(OptionItem holder) {
      holder.setLimitReached(false);
      if (holder.group.isMultiple() && holder.getCustomization().getLimit() > 0) {
        int currentChoices = 0, lastViewedChoice = -1, c = holder.getSelection().nextSetBit(0);
        while (c >= 0) {
          if (++currentChoices >= holder.getCustomization().getLimit()) {
            holder.setLimitReached(true);
            lastViewedChoice = c;
            break;
          }
          int next = holder.getSelection().nextSetBit(c + 1);
          lastViewedChoice = c;
          c = next;
        }
        if (holder.isLimitReached() && lastViewedChoice >= 0) {
          holder.getSelection().clear(lastViewedChoice+1, holder.getSelection().size());
        }
      }
    }

    @Override
    public int getItemViewType(int position) {
      Object rawItem = items.get(position);
      if (rawItem instanceof OptionGroup) {
        return R.layout.forced_modifier_header;

      } else if (rawItem instanceof OptionItem) {
        return ((OptionItem)rawItem).group.isMultiple()
            ? R.layout.item_options_checkbox : R.layout.item_options_radio_btn;
      }
      return 0;
    }

    @Override
    public int getItemCount() {
      return items.size();
    }

    /**
     * Lets the StickyLayoutManager scan the items for StickyHeader instances.
     */
    @Override public List<?> getAdapterData() {
      return items;
    }

    /**
     * Goes group by group. It skips the header, runs to the group's last option and tests that
     * row's BitSet, which the whole group shares. It returns true at the first group with any bit
     * set; an empty list returns false.
     */
    boolean hasAnySelected() {
      for (int FragmentManager = 0; FragmentManager < items.size();) {
        if (items.get(FragmentManager) instanceof OptionGroup) {
          FragmentManager++;
        }
        for (; FragmentManager < items.size() && items.get(FragmentManager) instanceof OptionItem; ++FragmentManager) { }
        if (((OptionItem)items.get(FragmentManager-1)).getSelection().nextSetBit(0) >= 0) { return true; }
      }
      return false;
    }

    static class HeaderViewHolder extends RecyclerView.ViewHolder {
      TextView titleView;
      HeaderViewHolder(View itemView) {
        super(itemView);
        titleView = (TextView) itemView.findViewById(R.id.options_title);
      }
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
      final TextView nameView, descriptionView, costView;
      final Checkable checkable;

      ItemViewHolder(View itemView) {
        super(itemView);
        nameView = (TextView) itemView.findViewById(R.id.options_item_name);
        // The name view itself is the Checkable, so every option row layout needs a checkable text
        // view as options_item_name or this cast fails.
        checkable = (Checkable) nameView;
        descriptionView = (TextView) itemView.findViewById(R.id.options_item_description);
        costView = (TextView) itemView.findViewById(R.id.options_item_cost);
      }

    }

  }


}
