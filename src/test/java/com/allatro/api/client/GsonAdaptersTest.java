package com.allatro.api.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.allatro.android.data.time.TimeSlot;
import com.allatro.api.v1.folio.BillItem;
import com.allatro.api.v1.menu.ScheduleWindow;
import com.allatro.api.v1.ticket.FormField;
import com.allatro.api.v1.ticket.TicketComment;
import com.allatro.api.v1.ticket.TicketDetailsPart;
import com.allatro.api.v1.ticket.TicketDetailsResponse;
import com.allatro.api.v1.ticket.TicketGsonAdapters;
import com.allatro.api.v1.ticket.TimeWindow;
import com.allatro.gapp.common.api.KcsTicketClient;
import com.allatro.gapp.common.config.EnvironmentConfigImpl;
import com.google.gson.Gson;
import com.squareup.okhttp.OkHttpClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.threeten.bp.Duration;
import org.threeten.bp.Instant;
import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalTime;
import org.threeten.bp.format.DateTimeParseException;

/** The date, time and ticket adapters, on the Gson that a ticket client is built with. */
@RunWith(RobolectricTestRunner.class)
public class GsonAdaptersTest {
    private final Gson gson = new ApiClient.ApiClientBuilder(RuntimeEnvironment.getApplication())
            .disableSingletonCheck()
            .setBaseUrl("http://localhost")
            .addGsonConfig(TicketGsonAdapters.getInstance())
            .build().getGson();

    @Test
    public void instantsReadZuluOrOffsetAndWriteZulu() {
        Instant noon = Instant.parse("2024-05-01T12:00:00Z");
        assertEquals(noon, gson.fromJson("{\"_created\":\"2024-05-01T14:00:00+02:00\"}", TicketComment.class).getCreated());
        assertEquals(noon, gson.fromJson("{\"_created\":\"2024-05-01T12:00:00Z\"}", TicketComment.class).getCreated());
        assertEquals("\"2024-05-01T12:00:00Z\"", gson.toJson(noon));
    }

    @Test
    public void datesAreIsoLocalDates() {
        assertEquals(LocalDate.of(2024, 5, 1), gson.fromJson("{\"date\":\"2024-05-01\"}", BillItem.class).getDate());
        assertEquals("\"2024-05-01\"", gson.toJson(LocalDate.of(2024, 5, 1)));
    }

    @Test
    public void timesTakeOptionalSecondsAndFraction() {
        ScheduleWindow window = gson.fromJson("{\"start_time\":\"07:30\",\"stop_time\":\"22:15:30.5\"}", ScheduleWindow.class);
        assertEquals(LocalTime.of(7, 30), window.getStartTime());
        assertEquals(LocalTime.of(22, 15, 30, 500_000_000), window.getStopTime());
        assertEquals("\"07:30:00\"", gson.toJson(LocalTime.of(7, 30)));
        try {
            gson.fromJson("{\"start_time\":\"7h30\"}", ScheduleWindow.class);
            fail();
        } catch (DateTimeParseException expected) {
        }
    }

    @Test
    public void immediateTimesAreReadBackAsImmediate() {
        Gson ticketGson = new KcsTicketClient(RuntimeEnvironment.getApplication(), request -> { },
                new EnvironmentConfigImpl("stable"), new OkHttpClient()).getApiClient().getGson();
        TimeWindow window = new TimeWindow();
        window.setImmediate(true);
        assertTrue(ticketGson.fromJson(ticketGson.toJson(window), TimeWindow.class).getImmediate());
        assertTrue(ticketGson.fromJson(ticketGson.toJson(TimeSlot.immediate("Now")), TimeSlot.class).isImmediate());
        assertEquals(Instant.parse("2024-05-01T12:00:00Z"),
                ticketGson.fromJson("\"2024-05-01T12:00:00Z\"", TimeWindow.class).getValue());
    }

    @Test
    public void durationsAreIsoTextOrDays() {
        FormField field = gson.fromJson("{\"start_date\":\"PT36H\",\"end_date\":2}", FormField.class);
        assertEquals(Duration.ofHours(36), field.getStartDate());
        assertEquals(Duration.ofDays(2), field.getEndDate());
    }

    @Test
    public void ticketBodyIsPartsListOrObject() {
        TicketDetailsPart[] fromList = gson.fromJson(
                "{\"body\":[{\"key\":\"items\",\"label\":\"Items\",\"value\":[{\"key\":\"tea\",\"quantity\":2}]}]}",
                TicketDetailsResponse.class).getParts();
        assertEquals("items", fromList[0].getKey());
        assertEquals("tea", fromList[0].getValue().asTypeQuantity().get(0).getKey());
        assertEquals(2, fromList[0].getValue().asTypeQuantity().get(0).getQuantity());

        TicketDetailsPart[] fromObject = gson.fromJson("{\"body\":{\"email\":\"guest@example.com\",\"count\":3}}",
                TicketDetailsResponse.class).getParts();
        assertEquals("email", fromObject[0].getKey());
        assertEquals("guest@example.com", fromObject[0].getValue().asString());
        assertEquals(3, fromObject[1].getValue().asInt());
    }
}
