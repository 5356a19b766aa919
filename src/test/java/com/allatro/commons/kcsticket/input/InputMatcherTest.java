package com.allatro.commons.kcsticket.input;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.allatro.api.v1.ticket.FormField;
import com.allatro.commons.forms.FormView;
import com.allatro.commons.forms.ValidationResult;
import com.allatro.commons.forms.handlers.DateInput;
import com.allatro.commons.forms.handlers.SectionFieldHandler;
import com.allatro.commons.kcsticket.KcsTicketResources;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class InputMatcherTest {
    private Activity activity;
    private FormView form;
    private final List<ValidationResult> errors = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        form = new FormView(activity);
        form.setValidationErrorCallback(errors::add);
    }

    // J18: the service request form is built from the service's field definitions, validated,
    // and its values are read under the fields' names.
    @Test
    public void formFromTicketFieldsValidatesAndGivesValues() {
        View note = add("{type:'textfield', name:'note', label:'Note', required:true}");
        View count = add("{type:'integer', name:'count', label:'Towels', minimum_value:1, maximum_value:5}");
        View extras = add("{type:'checkbox_list', name:'extras', label:'Extras', range:[1,2],"
                + " choices:[{key:'a', label:'Soap'}, {key:'b', label:'Shampoo'}]}");

        assertFalse(form.validate());
        assertEquals("Note is required", errors.get(0).getMessage());

        text(note).setText("Fresh towels please");
        text(count).setText("3");
        check(extras, 1);
        assertTrue(form.validate());
        Map<String, Object> values = form.getValues();
        assertEquals("Fresh towels please", values.get("note"));
        assertEquals(3L, values.get("count"));
        assertEquals(Arrays.asList("b"), values.get("extras"));
    }

    // J18: a date field rebuilt and given back its saved value shows that date, not its default.
    @Test
    public void restoredDateFieldShowsTheRestoredDate() {
        com.allatro.commons.forms.FormField day = new InputMatcher().createFormHandler(
                field("{type:'date', name:'day', label:'Day'}"));
        form.addField(day);
        DateInput input = (DateInput) form.getChildAt(0);
        input.setValue(new Date(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(3)));
        String shown = input.getValueView().getText().toString();
        Parcelable saved = day.saveValue(input);

        form.removeAllViews();
        form.addField(day);
        DateInput rebuilt = (DateInput) form.getChildAt(0);
        day.restoreValue(saved, rebuilt);
        assertEquals(shown, rebuilt.getValueView().getText().toString());
    }

    @Test
    public void integerAndTextBounds() {
        View count = add("{type:'integer', name:'count', label:'Towels', minimum_value:2, maximum_value:5}");
        text(count).setText("1");
        assertEquals("Towels must be at least 2", firstError());
        text(count).setText("6");
        assertEquals("Towels must be at most 5", firstError());
        text(count).setText("two");
        assertEquals("Towels must be a whole number", firstError());

        form.removeAllViews();
        View area = add("{type:'textarea', name:'text', label:'Text', minimum_len:3, maximum_len:5}");
        text(area).setText("ab");
        assertEquals("Text must have at least 3 characters", firstError());
        text(area).setText("abcdef");
        assertEquals("Text must have at most 5 characters", firstError());
        text(area).setText("abcd");
        assertTrue(form.validate());
    }

    @Test
    public void checkboxRange() {
        View extras = add("{type:'checkbox_list', name:'extras', label:'Extras', range:[2,2],"
                + " choices:[{key:'a', label:'A'}, {key:'b', label:'B'}, {key:'c', label:'C'}]}");
        check(extras, 0);
        assertEquals("Select at least 2 options for Extras", firstError());
        check(extras, 1);
        check(extras, 2);
        assertEquals("Select at most 2 options for Extras", firstError());

        form.removeAllViews();
        add("{type:'checkbox_list', name:'other', label:'Other', required:true, choices:[{key:'a', label:'A'}]}");
        assertEquals("Select an option for Other", firstError());
    }

    @Test
    public void callbackNumber() {
        View callback = add("{type:'callback_number', name:'phone', label:'Call me', required:true}");
        assertTrue(form.validate());
        assertEquals("room_phone", form.getValues().get("phone"));

        ((CompoundButton) callback.findViewById(KcsTicketResources.IdResources.allatro_kcsticket_form_field_callback_other)).setChecked(true);
        assertEquals("Enter the number to call back", firstError());
        ((EditText) callback.findViewById(KcsTicketResources.IdResources.allatro_kcsticket_form_field_callback_other_field)).setText("+1 555 0100");
        assertTrue(form.validate());
    }

    @Test
    public void unknownTypesBecomeSections() {
        FormField field = field("{type:'something_new', name:'n', label:'Read me', text:'Details'}");
        assertEquals(InputMatcher.InputType.UNKNOWN, InputMatcher.InputType.getByKey(field.getType()));
        assertTrue(new InputMatcher().createFormHandler(field) instanceof SectionFieldHandler);
        add("{type:'something_new', name:'n', label:'Read me', text:'Details'}");
        assertTrue(form.validate());
        assertNull(form.getValues().get("n"));
    }

    @Test
    public void weeklyWindowsBecomeDeliveryWindows() {
        FormField field = new com.google.gson.GsonBuilder()
                .registerTypeAdapter(org.threeten.bp.LocalTime.class, com.allatro.api.client.TypeAdapters.createTimeAdapter())
                .create()
                .fromJson("{type:'weekly_time_window', name:'w', label:'When', interval:30, schedule:["
                        + "{day:'mon', windows:[{start_time:'09:00', stop_time:'11:30'}]},"
                        + "{day:'sat', windows:[{start_time:'10:00', stop_time:'12:00'}, {start_time:'18:00', stop_time:'20:00'}]}]}",
                        FormField.class);
        com.allatro.android.data.time.ScheduleUtils.DaySchedule[] days =
                ScheduleConverter.convertSchedules(field.getSchedule(), field.getInterval());
        assertEquals(com.allatro.android.data.time.ScheduleUtils.DayOfWeek.MON, days[0].getDay());
        assertEquals(com.allatro.android.data.time.ScheduleUtils.DayOfWeek.SAT, days[1].getDay());
        assertEquals(2, days[1].getSlots().length);
        java.util.Calendar start = java.util.Calendar.getInstance();
        start.setTime(days[0].getSlots()[0].getStart());
        assertEquals(9, start.get(java.util.Calendar.HOUR_OF_DAY));
        assertEquals(150 * 60_000L, days[0].getSlots()[0].getEnd().getTime() - days[0].getSlots()[0].getStart().getTime());
        assertEquals(30, days[0].getSlots()[0].getMinutes());
        assertTrue(new InputMatcher().createFormHandler(field) instanceof com.allatro.commons.forms.handlers.TimeWindowFieldHandler);
    }

    private View add(String json) {
        form.addField(new InputMatcher().createFormHandler(field(json)));
        return form.getChildAt(form.getChildCount() - 1);
    }

    private static FormField field(String json) {
        return new Gson().fromJson(json, FormField.class);
    }

    private String firstError() {
        errors.clear();
        assertFalse(form.validate());
        return errors.get(0).getMessage();
    }

    private static EditText text(View field) {
        return findFirst(field, EditText.class);
    }

    private static void check(View field, int index) {
        ViewGroup options = field.findViewById(com.allatro.commons.forms.FormResources.FormViewIds.allatro_forms_field_value);
        ((CompoundButton) options.getChildAt(index)).setChecked(true);
    }

    private static <T> T findFirst(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = findFirst(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
