/*
 * Turns a backend ticket form field into a form handler in two steps: the field's type string is
 * resolved to an InputType constant, and that constant picks which TicketInput model wraps the
 * field. createFormHandler chains both steps with the model's own output builder, so callers pass
 * an api FormField and get back a com.allatro.commons.forms.FormField. The class holds no state,
 * so one instance can serve any number of fields.
 */
package com.allatro.commons.kcsticket.input;

import com.allatro.api.v1.ticket.FormField;
import com.allatro.commons.kcsticket.input.models.TicketInput;
import com.allatro.commons.kcsticket.input.models.basic.NumberInput;
import com.allatro.commons.kcsticket.input.models.basic.TextInput;
import com.allatro.commons.kcsticket.input.models.choice.ChoiceInput;
import com.allatro.commons.kcsticket.input.models.choice.MultiSelectInput;
import com.allatro.commons.kcsticket.input.models.choice.OptionInput;
import com.allatro.commons.kcsticket.input.models.choice.SingleChoiceInput;
import com.allatro.commons.kcsticket.input.models.choice.SingleOptionInput;
import com.allatro.commons.kcsticket.input.models.text.BooleanInput;
import com.allatro.commons.kcsticket.input.models.text.CheckInput;
import com.allatro.commons.kcsticket.input.models.text.ToggleInput;
import com.allatro.commons.kcsticket.input.models.time.DateTimeInput;
import com.allatro.commons.kcsticket.input.models.time.RangeDateInput;
import com.allatro.commons.kcsticket.input.models.time.RelativeDateInput;
import com.allatro.commons.kcsticket.input.models.time.TextDateInput;

public class InputMatcher {

    /**
     * Each constant carries the type string the backend sends, and UNKNOWN is the fallback for
     * strings that match no other constant.
     */
    public enum InputType {
        LABEL("textlabel"),
        DATE_TIME("datetime"),
        TIME("time"),
        TIME_ABSOLUTE("time_absolute"),
        TIME_WINDOW("time_window"),
        WEEKLY_TIME_WINDOW("weekly_time_window"),
        DATE("date"),
        CALENDAR("calendar"),
        RADIOS("radios"),
        SELECT("select"),
        CALLBACK_NUMBER("callback_number"),
        QUANTITY("type_quantity"),
        PRODUCT("product"),
        CHECKBOX_LIST("checkbox_list"),
        DIVIDER("divider"),
        TEXT_AREA("textarea"),
        TEXT_FIELD("textfield"),
        INTEGER("integer"),
        UNKNOWN("");

        private final String key;

        InputType(String key) {
            this.key = key;
        }

        /**
         * Scans all constants in order and compares with String.equals, so matching is
         * case-sensitive and a null key matches nothing. UNKNOWN is skipped in the scan and
         * returned only at the end, so it is never picked by key. For example, "textarea" yields
         * TEXT_AREA while "TextArea" yields UNKNOWN. Never returns null.
         */
        public static InputType getByKey(String key) {
            for (InputType type : values()) {
                if (type != UNKNOWN && type.key.equals(key)) {
                    return type;
                }
            }

            return UNKNOWN;
        }

        public String getApiKey() {
            return key;
        }
    }

    /**
     * Because getByKey never returns null, createInputOf always receives a constant here, and
     * unrecognised types land in its default branch.
     */
    public TicketInput createInput(FormField formField) {

        InputType type = InputType.getByKey(formField.getType());

        return createInputOf(type, formField);
    }

    /**
     * Each type maps to one model class, and several types share one: DATE_TIME, TIME and
     * TIME_ABSOLUTE all give DateTimeInput, and DATE and CALENDAR give TextDateInput. LABEL,
     * PRODUCT and UNKNOWN have no case and fall to the default NumberInput. A null type throws
     * NullPointerException from the enum switch.
     */
    public TicketInput createInputOf(InputType type, FormField field) {
        switch (type) {
            case DIVIDER:
                return new TextInput(field);
            case RADIOS:
                return new ChoiceInput(field);
            case CALLBACK_NUMBER:
                return new OptionInput(field);
            case QUANTITY:
                return new SingleOptionInput(field);
            case CHECKBOX_LIST:
                return new MultiSelectInput(field);
            case SELECT:
                return new SingleChoiceInput(field);
            case TEXT_AREA:
                return new CheckInput(field);
            case TEXT_FIELD:
                return new ToggleInput(field);
            case INTEGER:
                return new BooleanInput(field);
            case DATE_TIME:
            case TIME:
            case TIME_ABSOLUTE:
                return new DateTimeInput(field);
            case TIME_WINDOW:
                return new RangeDateInput(field);
            case WEEKLY_TIME_WINDOW:
                return new RelativeDateInput(field);
            case DATE:
            case CALENDAR:
                return new TextDateInput(field);
            default:
                return new NumberInput(field);
        }
    }

    /**
     * The return type is the forms-library FormField, not the api FormField taken as argument, and
     * each call creates a new model.
     */
    public com.allatro.commons.forms.FormField createFormHandler(FormField formField) {
        return createInput(formField).createOutput().build();
    }

}
