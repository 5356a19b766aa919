/*
 * Rebuilds an existing order from a ticket's details fetched from the server. loadOrder clears the
 * held order, which through the overridden load only publishes, then queues an OrderFetchTask.
 * That task fetches the ticket and rejects a missing or canceled one. It then reads the restaurant
 * id, payment method and menu list from the ticket parts and delivers a new Order through the
 * inherited main-thread deliverOrder. Customization selections travel in the ticket JSON as
 * arrays, which CustomizationDeserializer handles in both directions.
 */
package com.allatro.roomservice.data.order;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.allatro.api.v1.menu.AffiliateMenuTypeAdapters;
import com.allatro.api.v1.menu.Restaurant;
import com.allatro.api.v1.ticket.FieldValue;
import com.allatro.api.v1.ticket.TicketDetailsPart;
import com.allatro.api.v1.ticket.TicketDetailsResponse;
import com.allatro.api.v1.ticket.TicketGsonAdapters;
import com.allatro.api.v1.ticket.TicketStatus;
import com.allatro.api.client.GsonConfig;
import com.allatro.api.client.TypeAdapters;
import com.allatro.roomservice.RoomService;
import com.allatro.roomservice.RoomServiceHolder;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TicketOrderLoader extends OrderLoader {

  public TicketOrderLoader(final Context context, final com.squareup.otto.Bus eventBus) {
    super(context, eventBus);
  }

  /** Writes selected options in the ticket form that OrderFetchTask reads back. */
  public static final GsonConfig TICKET_CUSTOMIZATIONS = new GsonConfig() {
    @Override public void configure(final com.google.gson.GsonBuilder builder) {
      // One object implementing both JsonSerializer and JsonDeserializer makes Gson use it for
      // writing and for reading CustomizationMap.
      builder.registerTypeAdapter(CustomizationMap.class, new OrderFetchTask.CustomizationDeserializer());
    }
  };

  /**
   * delete calls load, so this override makes delete only announce the cleared order; the actual
   * fetch happens in loadOrder.
   */
  @Override
  public void load() {
    // order is loaded on loadOrder()
    publishLatestOrderChanged();
  }

  public com.stanfy.enroscar.a.b_2<Order> loadOrder(final String ticketId) {
    // The held menus are cleared and the change is published before the fetch is queued, so
    // subscribers first see an order without menus while the ticket loads.
    delete();
    return enqueueTask(new OrderFetchTask(ticketId));
  }

  static class OrderFetchTask extends OrderProvider.OrderTask {

    /**
     * Captures the generic List<OrderEntry> type, which a class literal cannot express, so Gson
     * builds OrderEntry elements rather than untyped maps.
     */
    static final Type MENU_LIST_TYPE = new com.google.gson.reflect.TypeToken<List<OrderEntry>>() {}.getType();
    static final com.google.gson.Gson GSON;
    static {
      final com.google.gson.GsonBuilder builder = new com.google.gson.GsonBuilder();
      TicketGsonAdapters.getInstance().configure(builder);
      AffiliateMenuTypeAdapters.getInstance().configure(builder);
      builder.registerTypeAdapter(CustomizationMap.class, new CustomizationDeserializer());
      builder.registerTypeAdapter(org.threeten.bp.Instant.class, TypeAdapters.createDateAdapter());
      builder.registerTypeAdapter(FieldValue.class, new AffiliateMenuTypeAdapters.TicketJsonAdapter());
      GSON = builder.create();
    }

    @Override
    public Order call() {
      return fetchOrder();
    }

    private static class CustomizationDeserializer implements JsonDeserializer, JsonSerializer<CustomizationMap> {

      /**
       * Writes each map entry as one object in an array. For example, key size with one selection
       * gives [{"customizationId":"size","selectedOptions":[{"optionId":"L","optionPrice":1.5}]}].
       * Only id and price are written per selection.
       */
      @Override public JsonElement serialize(final CustomizationMap map, final Type type,
          final JsonSerializationContext context) {
        final com.google.gson.JsonArray result = new com.google.gson.JsonArray();
        for (final Map.Entry<String, List<SelectedCustomization>> entry : map.entrySet()) {
          final com.google.gson.JsonArray options = new com.google.gson.JsonArray();
          for (final SelectedCustomization selection : entry.getValue()) {
            final JsonObject option = new JsonObject();
            option.addProperty("optionId", selection.getCustomizationId());
            option.addProperty("optionPrice", selection.getPrice());
            options.add(option);
          }
          final JsonObject customization = new JsonObject();
          customization.addProperty("customizationId", entry.getKey());
          customization.add("selectedOptions", options);
          result.add(customization);
        }
        return result;
      }

      @Override public Object deserialize(final JsonElement json, final Type type,
          final com.google.gson.JsonDeserializationContext context) {
        return parseCustomizations(json, type, context);
      }

      public CustomizationMap parseCustomizations(final JsonElement json, final Type type,
          final com.google.gson.JsonDeserializationContext context) {

        // A JSON null gives an empty map rather than null; any other non-array value is rejected.
        if (json.isJsonNull()) {
          return new CustomizationMap();
        }
        if (!json.isJsonArray()) {
          throw new IllegalStateException("Unexpected content: " + json);
        }

        final CustomizationMap result = new CustomizationMap();

        final com.google.gson.JsonArray array = json.getAsJsonArray();
        for (int i = 0; i < array.size(); i++) {
          // A missing customizationId, selectedOptions, optionId or optionPrice makes the lookup
          // return null, and the call that follows throws.
          final JsonObject element = array.get(i).getAsJsonObject();

          final String customizationId = element.get("customizationId").getAsString();

          // Entries that repeat a customizationId append to the same list instead of replacing it.
          List<SelectedCustomization> customizations = result.get(customizationId);
          if (customizations == null) {
            result.put(customizationId, customizations = new ArrayList<SelectedCustomization>());
          }

          final com.google.gson.JsonArray selectedOptions = element.getAsJsonArray("selectedOptions");
          for (int j = 0; j < selectedOptions.size(); ++j) {
            final JsonObject selectedOption = selectedOptions.get(j).getAsJsonObject();
            final String optionId = selectedOption.get("optionId").getAsString();
            final JsonElement optionPriceElem = selectedOption.get("optionPrice");
            final float optionPrice = optionPriceElem.getAsFloat();

            // Every parsed option gets 1 as its third constructor argument, since the JSON carries
            // no value for it.
            customizations.add(new SelectedCustomization(optionId, optionPrice, 1));
          }
        }

        return result;
      }
    }

    static String extractValue(final FieldValue field) {
      // A null field, a null raw value and a JSON null all give null; otherwise the raw element's
      // string form is returned.
      final JsonElement value = field == null ? null : field.raw();
      return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private final String ticketId;

    /**
     * Always uses flags 1; the ticket id is the only state the task carries.
     */
    public OrderFetchTask(final String ticketId) {
      super(1);
      this.ticketId = ticketId;
    }

    public Order fetchOrder() {
      final RoomService service = RoomServiceHolder.getInstance().getRoomService();

      // load ticket details
      final TicketDetailsResponse response = service.getTicketApi().ticketDetails(ticketId);
      // A null response, a missing parts list or a canceled ticket fails the task before anything
      // is published.
      if (response == null || response.getParts() == null) {
        throw new IllegalStateException("Unable to fetch order for ticket=" + ticketId);
      }
      if (TicketStatus.CANCELED.equals(response.getStatus())) {
        throw new IllegalStateException("Order is already canceled for ticket=" + ticketId);
      }

      publish();

      String restaurantId = null;
      List<OrderEntry> menus = null;

      String payment = null;
      // A later part with the same key overwrites an earlier one and unknown keys are ignored, so
      // any of the three values may stay null.
      for (final TicketDetailsPart part : response.getParts()) {
        if ("restaurantId".equals(part.getKey())) {
          restaurantId = extractValue(part.getValue());
        } else if ("payment_method".equals(part.getKey())) {
          payment = extractValue(part.getValue());
        } else if ("menus".equals(part.getKey())) {
          final JsonElement value =
              part.getValue() == null ? null : part.getValue().raw();
          // Gson returns null for a null element, so a menus part without a value leaves menus
          // null, and the Order is built with that.
          menus = GSON.fromJson(value, MENU_LIST_TYPE);
        }
      }

      // A null restaurantId is still passed to the lookup, and a lookup that finds nothing ends
      // the task with an exception.
      final Restaurant restaurant = service.getSessionStore().findRestaurant(restaurantId, getContext());

      if (restaurant == null) {
        throw new IllegalStateException("Unable to find restaurant for restaurantId=" + restaurantId);
      }

      final Order result = new Order(restaurant, getContext(), menus);
      syncOrder(result);
      result.setPaymentMethod(payment);

      // Delivery uses the inherited deliverOrder, which runs the merge and the change event on the
      // main thread.
      getProvider().deliverOrder(result, readPinnedMenus());
      return result;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
      // Only the ticket id is written; the constructor restores flags as 1.
      dest.writeString(ticketId);
    }

    public static final Parcelable.Creator<OrderFetchTask> CREATOR = new Creator<OrderFetchTask>() {
      @Override public OrderFetchTask createFromParcel(final Parcel source) {
        final String ticketId = source.readString();
        return new OrderFetchTask(ticketId);
      }
      @Override public OrderFetchTask[] newArray(final int size) {
        return new OrderFetchTask[size];
      }
    };

  }

  @Override
  public boolean isRemote() {
    // Remote status follows the held order's view-only flag instead of being fixed to true as in
    // OrderLoader.
    return this.order.isViewOnly();
  }
}
