/*
 * Shows a dialog for choosing the options of one menu customization and reports the chosen
 * MenuItemOption list to an ItemOptionsListener. onViewCreated reads the customization from the
 * arguments, keeps its visible options in order, and seeds OptionsAdapter's BitSet from saved
 * selections or from option defaults. The adapter owns the selection: bit n means the n-th visible
 * option is chosen. Row clicks flip bits under the single-choice and limit rules, and
 * submitSelections maps the set bits back to options when done is pressed.
 */
package com.allatro.roomservice.ui.options;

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

import com.allatro.api.v1.menu.MenuItemCustomization;
import com.allatro.api.v1.menu.MenuItemOption;
import com.allatro.resources.R;
import com.allatro.roomservice.data.format.CurrencyFormatter;
import com.allatro.roomservice.data.order.SelectedCustomization;
import com.allatro.roomservice.ui.menu.DetailsDialog;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class ItemOptionsFragment extends DetailsDialog {

  private ItemOptionsListener listener;
  /**
   * Kept from the arguments so submitSelections can pass it back with the chosen options.
   */
  private MenuItemCustomization customization;

  /**
   * selected_options is stored even when null, because a null list is what makes onViewCreated
   * check the defaults instead of saved choices. A non-null list is copied into an ArrayList for
   * the bundle.
   */
  public static ItemOptionsFragment newInstance(FragmentManager fm, MenuItemCustomization customization,
                                                List<SelectedCustomization> selectedOptions,
                                                String currency,
                                                String image, String name, String desc,
                                                String warning) {
    Bundle args = new Bundle(7);
    args.putString("currency", currency);
    args.putString("image", image);
    args.putString("name", name);
    args.putString("desc", desc);
    args.putParcelable("customization", customization);
    args.putString("warning", warning);
    if (selectedOptions != null) {
      args.putParcelableArrayList("selected_options", new ArrayList<>(selectedOptions));
    } else {
      args.putParcelableArrayList("selected_options", null);
    }
    ItemOptionsFragment dlg = new ItemOptionsFragment();
    dlg.setArguments(args);
    dlg.showSafely(fm, "ItemOptionsFragment");
    return dlg;
  }

  RecyclerView optionsList;
  Button doneButton;
  TextView titleView;

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    customization = getArguments().getParcelable("customization");

    final View body = view.findViewById(R.id.details_body_container);
    optionsList   = (RecyclerView) com.stanfy.enroscar.views.a_2.a(body, R.id.options_list);
    // An unrecognised select value stops setup with an exception rather than showing a list whose
    // click rules are undefined.
    CustomizationSelectType t = CustomizationSelectType.from(customization.getSelect());
    if (t == null) {
      throw new IllegalArgumentException("Cannot get type from " + customization.getSelect());
    }
    // The limit only matters for multiple choice. Costs are shown only when the customization adds
    // value.
    OptionsAdapter adapter = new OptionsAdapter(t,
        customization.getLimit(), getArguments().getString("currency"), Boolean.TRUE.equals(customization.getAddValue()));
    // getItemId returns each option's internal id, so RecyclerView can match rows to options
    // across the full rebinds that clicks trigger.
    adapter.setHasStableIds(true);
    // Adapter positions and BitSet indices are indices into this filtered list, not into the
    // customization's full option list.
    LinkedList<MenuItemOption> optionList = new LinkedList<>();
    for (MenuItemOption option : customization.getOptions()) {
      // Options with visible = false are not listed
      if (option.isVisible()) {
        optionList.add(option);
      }
    }
    adapter.setOptions(optionList);
    DividerItemDecoration divider = new DividerItemDecoration(getContext(),
        LinearLayoutManager.VERTICAL);
    divider.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.divider_options));
    optionsList.addItemDecoration(divider);
    optionsList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
    optionsList.setAdapter(adapter);
    List<SelectedCustomization> selectedOptions = getArguments().<SelectedCustomization>getParcelableArrayList("selected_options");
    if (selectedOptions == null) {
      // No saved selection: check the default options
      for (int FragmentManager=0; FragmentManager<optionList.size(); FragmentManager++) {
        adapter.setOptionChecked(FragmentManager, optionList.get(FragmentManager).getDefaultField());
      }
    } else {
      // Check the previously selected options
      Set<String> checkedOptionIds = new HashSet<>();
      for (SelectedCustomization selection : selectedOptions) {
        // Saved selections are matched by comparing getCustomizationId with each option's
        // getOptionId.
        checkedOptionIds.add(selection.getCustomizationId());
      }
      for (int FragmentManager = 0; FragmentManager < optionList.size(); FragmentManager++) {
        adapter.setOptionChecked(FragmentManager,
            checkedOptionIds.contains(optionList.get(FragmentManager).getOptionId()));
      }
    }
    // Seeding changes only the BitSet, so the rows are rebound here to show it.
    adapter.notifyDataSetChanged();

    doneButton = view.findViewById(R.id.options_done_btn);
    doneButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        submitSelections();
      }
    });

    titleView = (TextView) com.stanfy.enroscar.views.a_2.a(body, R.id.options_title);
    SpannableStringBuilder nameBuilder = new SpannableStringBuilder(customization.getName());
    // As in the list headers, the limit label is appended only for a limited multiple-choice
    // customization, and only that label is styled.
    if (customization.getLimit() > 0 && t == CustomizationSelectType.MULTIPLE) {
      String limitLabel = getContext().getString(R.string.options_limit, customization.getLimit());
      nameBuilder.append(" ").append(limitLabel);
      nameBuilder.setSpan(new TextAppearanceSpan(getContext(), R.style.OptionsLimit),
          nameBuilder.length() - limitLabel.length(), nameBuilder.length(), 0);
    }
    titleView.setText(nameBuilder);
  }

  @Override
  protected int getLayoutResId() {
    return R.layout.customization_options;
  }

  public void setListener(ItemOptionsListener listener) {
    this.listener = listener;
  }

  /**
   * Set bits come out in ascending order, so the chosen options keep the list order. With no
   * listener, nothing is reported.
   */
  private void submitSelections() {
    if (listener != null) {
      OptionsAdapter adapter = (OptionsAdapter)optionsList.getAdapter();
      BitSet selBitset = adapter.getSelection();
      List<MenuItemOption> selection = new LinkedList<>();
      for (int n = 0; (n = selBitset.nextSetBit(n)) >= 0; n++) {
        selection.add(adapter.getOption(n));
      }
      listener.onOptionsSelected(this, customization, selection);
    }
  }

  /**
   * Single-customization adapter that owns the selection BitSet and the limit flag and applies the
   * choice rules to both clicks and seeding.
   */
  static class OptionsAdapter extends RecyclerView.Adapter {

    final List<MenuItemOption> options = new ArrayList<>();
    final CustomizationSelectType selectType;
    /**
     * A value of zero or less means no limit, and any limit applies only to MULTIPLE.
     */
    final int maxSelections;
    /**
     * True while the number of chosen options equals the limit; it is recomputed after every
     * change by updateSelectionLimit.
     */
    boolean limitReached;
    final String currency;
    final BitSet selection;
    final boolean showCost;
    OptionsAdapter(CustomizationSelectType selectType, int maxSelections, String currency, boolean showCost) {
      this.selectType = selectType;
      this.maxSelections = maxSelections;
      this.currency = currency;
      this.showCost = showCost;
      this.selection = new BitSet();
    }

    /**
     * A checked single-choice option replaces the whole selection, and an unchecked one just
     * clears its own bit.
     */
    void setOptionChecked(int position, boolean checked) {
      if (selectType == CustomizationSelectType.SINGLE && checked) {
        selection.clear();
      }
      selection.set(position, checked);
      updateSelectionLimit();
    }
    /**
     * Counts set bits in order. When the count reaches maxSelections, it sets limitReached and
     * clears every bit after that one. Example: maxSelections 3 and bits {1, 2, 4, 6}: the third
     * bit is 4, so bits from 5 up are cleared, leaving {1, 2, 4}.
     */
    private void updateSelectionLimit() {
      limitReached = false;
      if (selectType == CustomizationSelectType.MULTIPLE && maxSelections > 0) {
        int currentChoices = 0, lastViewedChoice = -1, c = selection.nextSetBit(0);
        while (c >= 0) {
          if (++currentChoices >= maxSelections) {
            limitReached = true;
            lastViewedChoice = c;
            break;
          }
          int next = selection.nextSetBit(c + 1);
          lastViewedChoice = c;
          c = next;
        }
        if (limitReached && lastViewedChoice >= 0) {
          selection.clear(lastViewedChoice+1, selection.size());
        }
      }
    }

    BitSet getSelection() {
      return selection;
    }

    public void setOptions(List<MenuItemOption> options) {
      this.options.clear();
      this.options.addAll(options);
      this.notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int layoutId) {
      return createItemViewHolder(parent, layoutId);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      bindItemViewHolder((ItemViewHolder) holder, position);
    }

    public ItemViewHolder createItemViewHolder(ViewGroup parent, int layoutId) {
      final ItemViewHolder holder = new ItemViewHolder(LayoutInflater.from(parent.getContext()).
              inflate(layoutId, parent, false));
      holder.itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          int position = holder.getAdapterPosition();
          // A negative position falls back to the layout position.
          if (position < 0) {
            position = holder.getLayoutPosition();
          }
          // Multiple choice toggles the bit. Single choice clears everything and sets the bit only
          // if the row was unchecked, so tapping the checked radio deselects it.
          if (selectType == CustomizationSelectType.MULTIPLE) {
            if (holder.checkable.isChecked()) {
              selection.clear(position);
            } else {
              selection.set(position);
            }
          } else {
            selection.clear();
            if (!holder.checkable.isChecked()) {
              selection.set(position);
            }
          }
          updateSelectionLimit();
          // Rebinds every row, since a change in limitReached enables or disables rows other than
          // the one clicked.
          notifyItemRangeChanged(0, getItemCount());
        }
      });
      return holder;
    }

    public void bindItemViewHolder(ItemViewHolder holder, int position) {
      MenuItemOption option = getOption(position);
      holder.nameView.setText(option.getName());
      com.stanfy.enroscar.views.a_2.a(holder.descriptionView, option.getDescription());
      if (showCost && option.getPrice() != null && option.getPrice() > 0) {
        holder.costView.setVisibility(View.VISIBLE);
        holder.costView.setText(CurrencyFormatter.forCurrency(currency).format(option.getPrice()));
      } else {
        holder.costView.setVisibility(View.GONE);
      }
      holder.checkable.setChecked(selection.get(position));
      holder.itemView.setEnabled(isOptionEnabled(position));
    }


    @Override
    public int getItemViewType(int position) {
      // Every row uses the layout tied to the select type, so one adapter has a single view type.
      return selectType.optionLayoutId;
    }

    @Override public long getItemId(int position) {
      return getOption(position).getInternalId();
    }

    public MenuItemOption getOption(int position) {
      return options.get(position);
    }

    @Override
    public int getItemCount() {
      return options.size();
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
      final TextView nameView, descriptionView, costView;
      final Checkable checkable;

      ItemViewHolder(View itemView) {
        super(itemView);
        nameView = (TextView) itemView.findViewById(R.id.options_item_name);
        checkable = (Checkable) nameView;
        descriptionView = (TextView) itemView.findViewById(R.id.options_item_description);
        costView = (TextView) itemView.findViewById(R.id.options_item_cost);
      }

    }
    /**
     * Once the limit is reached, only checked rows stay enabled, so options can be removed but not
     * added.
     */
    boolean isOptionEnabled(int position) {
      return !limitReached || selection.get(position);
    }

  }


}
