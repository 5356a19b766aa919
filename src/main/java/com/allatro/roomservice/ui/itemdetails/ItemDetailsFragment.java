/*
 * Shows one menu item in a dialog and lets the guest set its quantity, options and instructions
 * before adding it to the order. onCreate reads the item and menu from the arguments, restores or
 * creates the cart item, and checks once whether the menu can take orders before the order's stay
 * end. That check picks the theme, the layout and the setup done in onViewCreated. In the
 * available case the options arrive from the presenter's loader and pass through setOptions, which
 * fills the cart item's customizations with defaults and collects forced modifiers in selections.
 * Add-to-order clicks are paired with the latest loaded store name, and instructions come back as
 * a bus event. The presenter must exist, from onCreate, before onViewCreated subscribes to its
 * loaders, and optionsAdapter must exist before setOptions or updateSelection run.
 */
package com.allatro.roomservice.ui.itemdetails;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.allatro.api.v1.menu.Menu2;
import com.allatro.api.v1.menu.MenuItem2;
import com.allatro.api.v1.menu.MenuItemCustomization;
import com.allatro.api.v1.menu.MenuItemOption;
import com.allatro.resources.R;
import com.allatro.roomservice.RestaurantPickerIntents;
import com.allatro.roomservice.RoomService;
import com.allatro.roomservice.RoomServiceHolder;
import com.allatro.roomservice.data.Authority;
import com.allatro.roomservice.data.loader.CustomizationCursorParser;
import com.allatro.roomservice.data.order.Order;
import com.allatro.roomservice.data.format.DeliveryTimes;
import com.allatro.roomservice.data.format.CurrencyFormatter;
import com.allatro.roomservice.ui.menu.DetailsDialog;
import com.allatro.roomservice.ui.options.OptionSelections;
import com.allatro.roomservice.ui.options.SpecialInstructionsDialog;
import com.stanfy.enroscar.a.g;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.threeten.bp.LocalDate;

import rx.functions.Action1;
import rx.functions.Func2;

public class ItemDetailsFragment extends DetailsDialog {

    /** Drops the click and keeps the latest store name. */
    private static final Func2<Object, String, String> latestStringCombiner = new Func2<Object, String, String>() {
        // Used with withLatestFrom, so each add-to-order click emits the most recent store name;
        // clicks made before any name has been emitted produce nothing.
        @Override public String call(Object click, String value) {
            return value;
        }
    };

    private MenuItem2 menuItem;
    private Menu2 menu;
    private OrderCallbacks listener;
    /** If this menu is currently available. */
    private boolean menuAvailable;

    /**
     * Maps each visible forced-modifier customization to its current selections. setOptions
     * rebuilds it and updateSelection keeps it in step. When it is non-empty, add-to-order opens
     * the forced-modifier flow instead of adding the item directly.
     */
    private final OptionSelections selections = new OptionSelections();

    /**
     * Registered on the bus in both branches of onViewCreated, so the single unregister in
     * onDestroyView always has a matching registration.
     */
    private final OptionsEventSubscriber optionsEventSubscriber = new OptionsEventSubscriber();

    TextView addToOrderButton;
    TextView quantityText;
    View plusButton;
    View minusButton;
    ListView optionsList;
    TextView limitationsLabel;
    /**
     * The order line being edited. It survives recreation under the "Item" key, and its
     * customizations map, keyed by customization id, is the shared state that the adapters, the
     * price label and the add action all read.
     */
    com.allatro.roomservice.data.order.OrderItem cartItem;
    OptionsAdapter optionsAdapter;

    private ItemDetailsPresenter presenter;

    /**
     * Stores the arguments under the keys read back in onCreate, onViewCreated and onStart, then
     * adds the fragment under a tag. commitAllowingStateLoss lets this run after the host has
     * saved its state, at the cost of losing the transaction if that state is restored. The
     * returned fragment still needs setListener before clicks can reach the caller.
     */
    public static ItemDetailsFragment newInstance(androidx.fragment.app.FragmentManager manager, MenuItem2 itemModel, Menu2 menu,
                                                  String analyticScreenName, boolean viewOnly) {
        final Bundle args = new Bundle();
        args.putParcelable("menu_item", itemModel);
        args.putParcelable("menu", menu);
        args.putString("analytic_screen_name", analyticScreenName);
        args.putBoolean("view_only", viewOnly);

        final ItemDetailsFragment fragment = new ItemDetailsFragment();
        fragment.setArguments(args);
        final FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(fragment, "MenuItemDetails");
        transaction.commitAllowingStateLoss();
        return fragment;
    }

    public void setListener(OrderCallbacks listener) {
        this.listener = listener;
    }


    /**
     * Whether items of the given menu can be ordered for the given order time.
     */
    protected boolean canAddToOrder(final Menu2 menu, LocalDate orderTime) {
        // A missing menu or one past its advance-order cutoff can never be ordered, whatever the
        // delivery hours are.
        if (menu == null || isPastCutoff(menu, orderTime)) {
            return false;
        }

        final Date orderDate = new Date(Order.getClock().millis());

        // Only whole days count, so an end duration of 23 hours gives toDays() of 0 and is treated
        // as a zero end. With that, or when the room-service flag is set, the menu is judged only
        // by whether delivery is open at the clock's current time; otherwise it must be
        // deliverable from now through the order time.
        final boolean menuHasZeroEnd = RoomServiceHolder.getInstance().getRoomService().isPostmatesApp()
            || menu.getEndDate().toDays() == 0L;
        final boolean available = menuHasZeroEnd
            ? DeliveryTimes.isDeliveryOpen(getContext(), menu, orderDate)
            : DeliveryTimes.isDeliverableUntil(getContext(), menu, orderDate, orderTime);
        return available;
    }

    /**
     * True only when an order time is given and the start duration is at least one whole day, and
     * today plus that many days falls after the order time. Example: with a start of 2 days and a
     * stay ending tomorrow, today+2 is after tomorrow, so the cutoff has passed. A null order time
     * never counts as past the cutoff.
     */
    private boolean isPastCutoff(final Menu2 menu, LocalDate orderTime) {
        final org.threeten.bp.Duration startDate = menu.getStartDate();
        return orderTime != null && startDate.toDays() != 0L &&
            LocalDate.now().plusDays(startDate.toDays()).isAfter(orderTime);
    }

    /**
     * Overridable hook, called only when no saved cart item was restored.
     */
    protected com.allatro.roomservice.data.order.OrderItem createCartItem(final MenuItem2 menuItem) {
        return new com.allatro.roomservice.data.order.OrderItem(menuItem);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        menuItem = getArguments().getParcelable("menu_item");
        menu = getArguments().getParcelable("menu");
        // The menu may be null and is handled later, but the item is required because every later
        // step reads it.
        if (menuItem == null) {
            throw new IllegalArgumentException("Model cannot be null");
        }

        // A restored cart item keeps the guest's quantity, options and instructions, and is then
        // re-linked to the item from the arguments; a fresh one starts from the menu item's
        // defaults.
        if (savedInstanceState != null) {
            cartItem = savedInstanceState.getParcelable("Item");
        }
        if (cartItem == null) {
            cartItem = createCartItem(menuItem);
        } else {
            cartItem.setItem(menuItem);
        }

        final com.allatro.roomservice.data.order.OrderProvider orderProvider = RoomServiceHolder.getInstance().getRoomService().getMenuDataSource();
        // Availability is computed once against the order's stay end and is not rechecked while
        // the dialog stays open.
        menuAvailable = canAddToOrder(menu, orderProvider.getOrder().getStayEnd());
        // 2: dialog style without frame
        setStyle(2,
            menuAvailable ? R.style.AppTheme_Transparent_Dimmed : R.style.AppTheme_LightDialog);

        // Built here so the presenter exists before onViewCreated subscribes to its loaders and
        // setupAddToOrderButton starts the store-name load.
        presenter = ItemDetailsPresenter.createFactory().a(this).a(this).a();

        setDetails(menuItem.getImage(),
            menuItem.getName(),
            menuItem.getDescription(),
            menuItem.getWarning());
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Only an available menu gets the base dialog's view; otherwise the not-available layout
        // is inflated and then filled in by onViewCreated.
        if (menuAvailable) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        return inflater.inflate(R.layout.fragment_item_not_available, container, false);
    }

    @Override @SuppressWarnings("ConstantConditions")
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Not-available branch: it sets the title (falling back to a generic menu name when the
        // menu is null) and the schedule message, wires the OK button and returns. None of the
        // order controls are looked up, so those fields stay null.
        if (!menuAvailable) {
            final String menuName = menu == null ? getString(R.string.menu) : menu.getName();
            final String schedule = getAvailabilityMessage();
            ((TextView) com.stanfy.enroscar.views.a_2.a(view, R.id.item_not_available_title))
                .setText(getString(R.string.details_menu_not_available_title, menuName));
            ((TextView) com.stanfy.enroscar.views.a_2.a(view, R.id.item_not_available_schedule)).setText(schedule);
            view.findViewById(R.id.item_not_available_ok_button).setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(final View v) {
                    // Closes the fragment itself when the base dialog is absent, and cancels the
                    // dialog otherwise.
                    if (getDetailsDialog() == null) {
                        dismiss();
                    } else {
                        getDetailsDialog().cancel();
                    }
                }
            });
            // Registered only to balance the unregister in onDestroyView; onEvent returns early
            // while the menu is unavailable.
            RoomServiceHolder.getInstance().getRoomService().getBus().register(optionsEventSubscriber);
            return;
        }

        final View detailsContainer = view.findViewById(R.id.details_container);
        addToOrderButton = (TextView) com.stanfy.enroscar.views.a_2.a(detailsContainer, R.id.details_add_to_order);
        quantityText = (TextView) com.stanfy.enroscar.views.a_2.a(detailsContainer, R.id.details_quantity);
        limitationsLabel = (TextView) com.stanfy.enroscar.views.a_2.a(detailsContainer, R.id.limitations_label);
        minusButton = com.stanfy.enroscar.views.a_2.a(detailsContainer, R.id.details_quantity_minus);
        plusButton = com.stanfy.enroscar.views.a_2.a(detailsContainer, R.id.details_quantity_plus);

        // quantity controls handling
        minusButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(final View v) {
                cartItem.addOrderedCount(-1);
                updateQuantity();
            }
        });
        plusButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(final View v) {
                cartItem.addOrderedCount(1);
                updateQuantity();
            }
        });

        // Draws the quantity, price and minimum-amount state before any options have loaded.
        updateQuantity();
        updatePriceLabel();

        optionsList = (ListView) com.stanfy.enroscar.views.a_2.a(detailsContainer, R.id.details_options_list);
        // The adapter starts with no rows; they appear once setOptions receives the loaded
        // customizations.
        optionsAdapter = OptionsAdapter.createAdapter(getContext(), cartItem);
        // The wrapper adds an instructions row to the option rows, so tapping that row yields a
        // non-customization object and falls through to the instructions branch below.
        optionsList.setAdapter(new InstructionsHeaderAdapter(optionsAdapter, cartItem));
        optionsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                final Object item = parent.getItemAtPosition(position);
                if (listener == null) {
                    return;
                }

                if (item instanceof MenuItemCustomization) {
                    // Passes the cart item's current picks for the tapped customization id, which
                    // setOptions has already filled in for every visible customization.
                    listener.showModifiers(ItemDetailsFragment.this, menu, menuItem,
                        (MenuItemCustomization) item, cartItem.getCustomizations().get(((MenuItemCustomization) item).getCustomizationId()));
                } else {
                    listener.showItemDetails(ItemDetailsFragment.this, menuItem, cartItem.getInstructions());
                }
            }
        });

        // Subscribes to clicks first and only then starts the store-name load.
        setupAddToOrderButton();

        // In view-only mode hide the footer when there is no price to show,
        // otherwise hide only the quantity controls.
        if (getArguments().getBoolean("view_only", false)) {
            if (cartItem.isPriceHidden() || cartItem.getTotalPrice() <= 0) {
                detailsContainer.findViewById(R.id.details_footer).setVisibility(View.INVISIBLE);
            } else {
                quantityText.setVisibility(View.INVISIBLE);
                minusButton.setVisibility(View.INVISIBLE);
                plusButton.setVisibility(View.INVISIBLE);
            }
        }

        ((ItemDetailsLoaders) presenter.f())
            .menuOptionsObservable()
            .subscribe(new Action1<List<MenuItemCustomization>>() {
                // Each delivered list replaces the visible options and the forced-modifier set.
                @Override public void call(final List<MenuItemCustomization> config) {
                    setOptions(config);
                }
            }, new Action1<Throwable>() {
                // On a load failure the error is logged and an empty list is applied. This clears
                // the forced modifiers and the item's customizations, so only the instructions row
                // remains and adding goes straight to the order.
                @Override public void call(final Throwable throwable) {
                    RoomServiceHolder.getInstance().getRoomService().getAnalytics().logError("MenuItemDetails", throwable);
                    setOptions(Collections.<MenuItemCustomization>emptyList());
                }
            });

        // Subscribe to instructions change event.
        RoomServiceHolder.getInstance().getRoomService().getBus().register(optionsEventSubscriber);
        // The options load starts only after the observable above has a subscriber.
        presenter.loadMenuOptions();
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate so quantity, options and instructions survive recreation.
        outState.putParcelable("Item", cartItem);
    }

    private String getAvailabilityMessage() {
        // A null menu and a passed cutoff both show the after-checkout message; otherwise the
        // menu's delivery schedule is described.
        if (menu == null || isPastCutoff(menu, RoomServiceHolder.getInstance().getRoomService().getMenuDataSource().getOrder().getStayEnd())) {
            return getString(R.string.menu_not_available_after_checkout);
        }
        return DeliveryTimes.createHelper(getContext()).describe(menu).toString();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so the screen is tracked again each time the dialog becomes
        // visible; a null or empty name is skipped.
        final String screenName = getArguments().getString("analytic_screen_name");
        if (!TextUtils.isEmpty(screenName)) {
            RoomServiceHolder.getInstance().getRoomService().getAnalytics().trackScreen(screenName);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Balances the registration made in onViewCreated in both the available and not-available
        // cases.
        RoomServiceHolder.getInstance().getRoomService().getBus().unregister(optionsEventSubscriber);
    }

    @Override public void onDetach() {
        super.onDetach();
        // Cleared on detach; the click handlers check it and do nothing while it is null.
        listener = null;
    }

    /**
     * @return the item's model
     */
    protected MenuItem2 getMenuItem() {
        return menuItem;
    }

    protected Menu2 getMenu() {
        return menu;
    }

    protected OrderCallbacks getListener() {
        return listener;
    }

    /**
     * @return {@code true} if this menu is currently available, {@code false} otherwise.
     */
    public boolean isMenuAvailable() {
        return menuAvailable;
    }

    public OptionSelections getSelections() {
        return selections;
    }

    /**
     * Called from ItemDetailsPresenter.loadStoreName; it is given the AsyncTask thread-pool
     * executor and the room service's title supplier.
     */
    com.stanfy.enroscar.a.b_2<String> createStoreNameLoader() {
        return g.a(AsyncTask.THREAD_POOL_EXECUTOR, RoomServiceHolder.getInstance().getRoomService().getTitleSupplier());
    }

    /**
     * Called from ItemDetailsPresenter.loadMenuOptions; it builds the loader from the
     * customization URI for this item's internal id, the customization columns, a
     * CustomizationCursorParser and the thread-pool executor.
     */
    com.stanfy.enroscar.a.b_2<List<MenuItemCustomization>> createMenuOptionsLoader() {
        final Context context = getContext();
        return ((com.stanfy.enroscar.a.a.f_2) g.a(context)
            .a(Authority.MenuItemCustomization.getCustomizationUri(menuItem.getInternalId().longValue()))
            .a(Authority.MenuItemCustomization.columns))
            .e(new CustomizationCursorParser(context))
            .a(AsyncTask.THREAD_POOL_EXECUTOR)
            .a();
    }

    public TextView getAddToOrderButton() {
        return addToOrderButton;
    }

    @Override protected int getLayoutResId() {
        return R.layout.item_details_options;
    }

    protected com.allatro.roomservice.data.order.OrderItem getCartItem() {
        return cartItem;
    }

    /**
     * An empty store name sends the user to registration. A non-empty one adds the item directly
     * when there are no forced modifiers, or opens the forced-modifier flow with a return-to-menu
     * label when there are.
     */
    protected void setupAddToOrderButton() {
        com.jakewharton.rxbinding.view.RxView.clicks(addToOrderButton)
            .withLatestFrom(((ItemDetailsLoaders) presenter.f()).storeNameObservable(), latestStringCombiner)
            .subscribe(new Action1<String>() {
                @Override public void call(final String storeName) {
                    if (!TextUtils.isEmpty(storeName)) {
                        if (listener == null) {
                            return;
                        }
                        // setOptions puts every visible forced modifier here even when defaults
                        // are already picked, so this is empty only when the item has no visible
                        // forced modifiers.
                        if (selections.isEmpty()) {
                            listener.addItem(ItemDetailsFragment.this, menu, cartItem);
                        } else {
                            listener.showForcedModifiers(ItemDetailsFragment.this, menu, menuItem, selections, getString(R.string.forced_modifier_return_to_menu));
                        }
                    } else {

                        // Not a registered user: start registration.
                        try {
                            // If no activity can handle the intent, the failure is logged and a
                            // registration message is shown instead.
                            startActivity(RestaurantPickerIntents.getStartIntent(getActivity()));

                        } catch (ActivityNotFoundException e) {

                            // The registration activity could not be found (maybe not installed).
                            RoomServiceHolder.getInstance().getRoomService().getAnalytics()
                                .logException("Looks like Guest Info isn't installed (we can't start registration activity from it)", e, false);
                            com.stanfy.enroscar.views.a_2.b(getActivity(), R.string.cart_total_fragment_register_allatro_user);
                        }
                    }
                }
            });

        // Started after the click subscription so the name can be paired with later clicks.
        presenter.loadStoreName();
    }

    protected void updatePriceLabel() {
        // In the not-available layout the button is never looked up, so price updates do nothing
        // there.
        if (addToOrderButton == null) {
            return;
        }

        final com.allatro.roomservice.data.order.OrderProvider orderProvider = RoomServiceHolder.getInstance().getRoomService().getMenuDataSource();
        final float totalPrice = cartItem.getTotalPrice();
        // A hidden price or a total of zero or less shows the no-price text without any amount.
        if (cartItem.isPriceHidden() || totalPrice <= 0) {
            addToOrderButton.setText(R.string.items_details_add_button_no_price);
        } else {
            // View-only mode turns the button into a disabled bold price tag, e.g. a total of 12.5
            // is shown only as the formatted amount. In normal mode the same amount is inserted
            // into the add-button text.
            if (getArguments().getBoolean("view_only", false)) {
                addToOrderButton.setEnabled(false);
                addToOrderButton.setClickable(false);
                addToOrderButton.setText(CurrencyFormatter.forCurrency(orderProvider.getOrder().getCurrency()).format(totalPrice));
                addToOrderButton.setBackgroundColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.cart_price_view_only));
                addToOrderButton.setTextColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.cart_price_view_only_text));
                addToOrderButton.setTypeface(null, Typeface.BOLD);
            } else {
                addToOrderButton.setText(getActivity().getString(R.string.items_details_add_button,
                    CurrencyFormatter.forCurrency(orderProvider.getOrder().getCurrency()).format(totalPrice)));
            }
        }
    }

    private void updateMinimumAmount() {
        // Skips the check when the order controls were not built.
        if (limitationsLabel == null || addToOrderButton == null) {
            return;
        }
        final com.allatro.roomservice.data.order.OrderProvider orderProvider = RoomServiceHolder.getInstance().getRoomService().getMenuDataSource();
        final long minAmount = orderProvider.getOrder().getMinOrderAmount();

        // The float total is compared directly with the order's long minimum. With a minimum of 20
        // and a total of 15.5, the error naming 20 is shown and the button is disabled; a total of
        // 20 or more hides the label and enables the button.
        if (cartItem.getTotalPrice() < minAmount) {
            limitationsLabel.setText(getContext().getString(R.string.cart_min_amount_error,
                CurrencyFormatter.forCurrency(orderProvider.getOrder().getCurrency()).format(minAmount)));
            limitationsLabel.setVisibility(View.VISIBLE);
            addToOrderButton.setEnabled(false);
        } else {
            limitationsLabel.setVisibility(View.GONE);
            addToOrderButton.setEnabled(true);
        }

    }

    /**
     * Styles the count digits as the end of the formatted quantity text, so the string resource
     * must end with the count. For example, with count "12" and a 10-character text, the span
     * covers positions 8 to 10.
     */
    void updateQuantity() {
        final SpannableStringBuilder sb = new SpannableStringBuilder();
        final String count = String.valueOf(cartItem.getOrderedCount());
        final CharSequence quantity = getContext().getString(R.string.details_quantity, count);
        sb.append(quantity);
        sb.setSpan(new TextAppearanceSpan(getContext(), R.style.QuantityTextAppearance_Count),
            quantity.length() - count.length(), sb.length(),
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        quantityText.setText(sb);
        // Minus is allowed down to 1 for normal items and down to 0 for complimentary ones
        // (enabled at exactly 1). Plus is disabled from 10 upward, which caps the count at 10.
        minusButton.setEnabled(cartItem.getOrderedCount() > 1 || cartItem.isComplimentary() && cartItem.getOrderedCount() == 1);
        plusButton.setEnabled(cartItem.getOrderedCount() < 10);
        updatePriceLabel();
        updateMinimumAmount();
    }

    /**
     * Rebuilds the forced-modifier set from scratch for each loaded list. Customizations whose
     * visible flag is null or false are skipped, and they are also dropped from the menu item
     * below.
     */
    public void setOptions(final List<MenuItemCustomization> data) {
        final List<MenuItemCustomization> visibleCustomizations = new LinkedList<>();
        selections.clear();

        // Build list of visible customizations and selections for any forced modifiers.
        for (MenuItemCustomization customization : data) {
            if (customization.getVisible() != null && customization.getVisible()) {

                // Check to see if we already have any selections for this field.
                List<com.allatro.roomservice.data.order.SelectedCustomization> selectedCustomizations =
                    cartItem.getCustomizations().get(customization.getCustomizationId());
                // Existing picks, such as those restored from saved state, are kept. Only
                // customizations with no entry get their default options preselected, each priced
                // with the customization's add value.
                if (selectedCustomizations == null) {
                    selectedCustomizations = new LinkedList<>();

                    // Preselect the options marked as default.
                    if (customization.getOptions() != null) {
                        for (MenuItemOption option : customization.getOptions()) {
                            if (option.getDefaultField()) {
                                selectedCustomizations.add(new com.allatro.roomservice.data.order.SelectedCustomization(option, customization.getAddValue()));
                            }
                        }
                    }

                    // Insert the selections for the customization ID.
                    cartItem.getCustomizations().put(customization.getCustomizationId(), selectedCustomizations);
                }

                // A forced modifier is recorded even when it has no default pick, so the add flow
                // will ask about it.
                if (customization.getModifier() != null && customization.getModifier()) {
                    selections.put(customization, selectedCustomizations);
                }

                visibleCustomizations.add(customization);
            }
        }

        // Replace the menu item customizations with the visible ones.
        menuItem.setCustomizations(visibleCustomizations.toArray(new MenuItemCustomization[visibleCustomizations.size()]));

        // Has to follow the loop, because the rows are built from the cart selections it has just
        // filled.
        optionsAdapter.setOptions(visibleCustomizations);
        updatePriceLabel();
    }

    /**
     * Update the selection for a customization id.
     *
     * @param customization      customization to update
     * @param selectedCustomizations list of selections for associated customization
     */
    public void updateSelection(final MenuItemCustomization customization, final List<MenuItemOption> selectedCustomizations) {

        // A null list leaves the current picks unchanged, while an empty list clears them.
        if (selectedCustomizations == null) {
            return;
        }

        // Transfer selected options to cart item.
        List<com.allatro.roomservice.data.order.SelectedCustomization> customizationsList = new LinkedList<>();
        for (MenuItemOption option : selectedCustomizations) {
            customizationsList.add(new com.allatro.roomservice.data.order.SelectedCustomization(option, customization.getAddValue()));
        }

        // Replaces any earlier picks for this customization id, and the option rows and price are
        // then redrawn from the new state.
        cartItem.getCustomizations().put(customization.getCustomizationId(), customizationsList);

        optionsAdapter.refreshRows();
        updatePriceLabel();

        final String category = getAnalyticsCategory();
        final String name = cartItem.getItemName();
        RoomServiceHolder.getInstance().getRoomService().getAnalytics().trackOptionsChanged(category, name);

        // Matched by customization id rather than by object, so a customization instance passed
        // back from another screen still updates the right forced-modifier entry.
        if (customization.getModifier() != null && customization.getModifier()) {
            // Replace the forced modifier selections of the matching customization.
            for (Map.Entry<MenuItemCustomization, List<com.allatro.roomservice.data.order.SelectedCustomization>> entry : selections.entrySet()) {
                if (customization.getCustomizationId().equals(entry.getKey().getCustomizationId())) {
                    entry.setValue(customizationsList);
                    break;
                }
            }
        }
    }

    /**
     * @param selections selected options mapped to their customizations.
     */
    public void saveSelections(final Map<MenuItemCustomization, List<MenuItemOption>> selections) {
        // Applies every returned selection before the analytics event, so the tracked total and
        // count already include them. An empty map is tracked as a plain add-to-cart.
        for (Map.Entry<MenuItemCustomization, List<MenuItemOption>> selection : selections.entrySet()) {
            updateSelection(selection.getKey(), selection.getValue());
        }

        final RoomService roomService = RoomServiceHolder.getInstance().getRoomService();
        final String restaurantName = roomService.getRestaurantName();
        if (selections.isEmpty()) {
            roomService.getAnalytics().trackAddToCart(getAnalyticsCategory(), restaurantName,
                getCartItem().getItemName(),
                getCartItem().getTotalPrice(),
                getCartItem().getOrderedCount());
        } else {
            roomService.getAnalytics().trackAddToCartWithOptions(getAnalyticsCategory(), restaurantName,
                getCartItem().getItemName(),
                getCartItem().getTotalPrice(),
                getCartItem().getOrderedCount());
        }

        listener.addItem(ItemDetailsFragment.this, menu, cartItem);
    }

    protected String getAnalyticsCategory() {
        // A remote menu data source is tracked under the storefront category, and any other under
        // dining.
        if (RoomServiceHolder.getInstance().getRoomService().getMenuDataSource().isRemote()) {
            return getString(R.string.analytics_category_storefront);
        } else {
            return getString(R.string.analytics_category_dining);
        }
    }

    /**
     * Wraps the options adapter with an extra instructions row, drawn by the view method below
     * from the cart item's current instructions.
     */
    static class InstructionsHeaderAdapter  extends com.stanfy.enroscar.views.a.a.h<Object> {

        private final ListAdapter wrappedAdapter;
        private final com.allatro.roomservice.data.order.OrderItem cartItem;

        InstructionsHeaderAdapter(final ListAdapter wrappedAdapter, final com.allatro.roomservice.data.order.OrderItem cartItem) {
            super(wrappedAdapter);
            this.cartItem = cartItem;
            this.wrappedAdapter = wrappedAdapter;
            a(new Object());
            a(true);
        }

        @Override
        protected View a(final int position, final View view, final ViewGroup parent) {
            final View res;
            if (view != null) {
                res = view;
            } else {
                res = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_menu_details_options, parent, false);
            }
            ((TextView) com.stanfy.enroscar.views.a_2.a(res, R.id.details_option_title)).setText(R.string.details_instructions);
            ((TextView) com.stanfy.enroscar.views.a_2.a(res, R.id.details_option_description))
                .setText(TextUtils.isEmpty(cartItem.getInstructions()) ?
                    res.getContext().getText(R.string.details_instructions_description) : cartItem.getInstructions());
            return res;
        }

        @Override
        protected long a(final int position) {
            // The instructions row reports -1 as its id at every position.
            return -1L;
        }
    }

    /**
     * A SimpleAdapter that binds "name" and "desc" from each row map. getItem returns the
     * customization at the same index, so rows and options must stay in the same order.
     */
    static final class OptionsAdapter extends SimpleAdapter {

        private List<Map<String, String>> rows;
        private List<MenuItemCustomization> options;
        private com.allatro.roomservice.data.order.OrderItem cartItem;

        private OptionsAdapter(final Context context,
                               final List<Map<String, String>> data,
                               final com.allatro.roomservice.data.order.OrderItem cartItem) {
            super(context, data, R.layout.item_menu_details_options,
                new String[]{"name", "desc"}, new int[]{R.id.details_option_title, R.id.details_option_description});
            this.cartItem = cartItem;
        }

        public MenuItemCustomization getOptionAt(final int position) {
            // options is null until setOptions runs; until then there are no rows either, so the
            // list asks for no options.
            return options.get(position);
        }

        @Override public Object getItem(int position) {
            return getOptionAt(position);
        }

        public static OptionsAdapter createAdapter(final Context context, final com.allatro.roomservice.data.order.OrderItem cartItem) {
            final LinkedList<Map<String, String>> rows = new LinkedList<>();
            final OptionsAdapter adapter = new OptionsAdapter(context, rows, cartItem);
            // The same list instance given to the superclass, so refreshRows fills it in place
            // instead of replacing it.
            adapter.rows = rows;
            return adapter;
        }

        public void setOptions(final List<MenuItemCustomization> items) {
            options = items;
            refreshRows();
        }

        /**
         * Requires setOptions to have run first. It rebuilds every row from the cart's current
         * selections.
         */
        void refreshRows() {
            rows.clear();
            rows.addAll(buildRows(options, cartItem.getCustomizations()));
            notifyDataSetChanged();
        }

        /**
         * Each row shows the customization name plus either its selected option names or, when
         * none match, its description. The selected entries' getCustomizationId values are
         * compared with each option's getOptionId, and names are joined in menu order. Example:
         * options Rare, Medium and Well with Well and Rare selected give "Rare, Well". Ids that
         * match no option are ignored.
         */
        private static List<Map<String, String>> buildRows(List<MenuItemCustomization> options,
                                                           Map<String, List<com.allatro.roomservice.data.order.SelectedCustomization>> selections) {
            final List<Map<String, String>> rows = new LinkedList<>();
            for (MenuItemCustomization customization : options) {
                Map<String, String> map = new HashMap<>();
                map.put("name", customization.getName());
                String desc = customization.getDescription();
                StringBuilder sb = new StringBuilder();
                List<com.allatro.roomservice.data.order.SelectedCustomization> selected = selections.get(customization.getCustomizationId());
                if (selected != null && customization.getOptions() != null) {
                    // Convert list of selected customizations IDs to a set.
                    Set<String> selectedOptions = new HashSet<>();
                    for (com.allatro.roomservice.data.order.SelectedCustomization s : selected) {
                        selectedOptions.add(s.getCustomizationId());
                    }

                    for (int idx = 0; idx < customization.getOptions().length; idx++) {
                        MenuItemOption option = customization.getOptions()[idx];
                        if (selectedOptions.contains(option.getOptionId())) {
                            if (sb.length() > 0) {
                                sb.append(", ");
                            }
                            sb.append(option.getName());
                        }
                    }
                }
                if (sb.length() > 0) {
                    desc = sb.toString();
                }
                map.put("desc", desc);
                rows.add(map);
            }
            return rows;
        }
    }

    /**
     * Receives instruction results from the bus. It ignores them while the menu is unavailable and
     * applies them only when the result's menu item has this item's internal id. A null text is
     * stored as an empty string, and the options adapter is then notified of the change.
     */
    private final class OptionsEventSubscriber {
        @com.squareup.otto.Subscribe
        public void onEvent(final SpecialInstructionsDialog.InstructionsResult result) {
            if (!menuAvailable) {
                return;
            }
            if (menuItem.getInternalId().equals(result.getMenuItem().getInternalId())) {
                String text = result.getInstructions();
                cartItem.setInstructions(text == null ? "" : text);
                optionsAdapter.notifyDataSetChanged();
            }
        }
    }
}
