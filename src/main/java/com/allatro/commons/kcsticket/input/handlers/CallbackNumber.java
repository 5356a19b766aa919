/*
 * Compound form widget that lets the user pick either the room phone or a typed custom number as a
 * callback number. All three constructors inflate the layout and wire the "other" checkbox so the
 * text field is shown only while that box is checked. getValue reports the choice as the marker
 * string "room_phone" or as a CallbackNumberValue wrapping the typed text, and setValue maps
 * either form back onto the checkboxes. CallbackNumberValue is Parcelable so it can be kept in a
 * Bundle, and Gson serializes its number under "custom".
 */
package com.allatro.commons.kcsticket.input.handlers;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.gson.annotations.SerializedName;
import com.allatro.commons.kcsticket.KcsTicketResources;

public class CallbackNumber extends LinearLayout {

    public CallbackNumber(Context context) {
        super(context);
        initViews();
    }

    public CallbackNumber(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CallbackNumber(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * Every constructor calls this, so the three child views exist before getValue or setValue can
     * be called.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(KcsTicketResources.LayoutResources.allatro_kcsticket_field_callback_number, this);
        roomCheckBox = (CompoundButton) com.stanfy.enroscar.views.a_2.a(this, KcsTicketResources.IdResources.allatro_kcsticket_form_field_callback_room);
        otherCheckBox = (CompoundButton) com.stanfy.enroscar.views.a_2.a(this, KcsTicketResources.IdResources.allatro_kcsticket_form_field_callback_other);
        otherField = (EditText) com.stanfy.enroscar.views.a_2.a(this, KcsTicketResources.IdResources.allatro_kcsticket_form_field_callback_other_field);

        // The listener only reacts to later changes, so the field's visibility is first matched to
        // the checkbox's inflated state here.
        otherField.setVisibility(otherCheckBox.isChecked() ? View.VISIBLE : View.GONE);
        otherCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                otherField.setVisibility(isChecked? View.VISIBLE: View.GONE);
                otherField.requestFocus();
            }
        });
    }

    /**
     * The room box wins whenever it is checked, whatever the other box says; otherwise the text is
     * wrapped even when it is empty, and CallbackNumberHandler.validate rejects that case.
     */
    public Object getValue() {
        if (roomCheckBox.isChecked()) {
            return "room_phone";
        } else {
            return new CallbackNumberValue(otherField.getText().toString());
        }
    }

    /**
     * Any value other than the marker is shown through its toString, e.g. a CallbackNumberValue or
     * a plain string. Visibility is set directly because setChecked(true) on a box that is already
     * checked fires no listener.
     */
    public void setValue(Object value) {
        if ("room_phone".equals(value)) {
            roomCheckBox.setChecked(true);
        } else {
            otherCheckBox.setChecked(true);
            otherField.setVisibility(View.VISIBLE);
            otherField.setText(value.toString());
        }
    }

    private CompoundButton roomCheckBox;
    private CompoundButton otherCheckBox;
    private EditText otherField;

    /**
     * Parcelable holder for a custom number, so it can travel in the Bundle that
     * CallbackNumberHandler saves.
     */
    public static class CallbackNumberValue implements Parcelable {

        @SerializedName("custom") private String number;

        public CallbackNumberValue(String number) {
            super();
            this.number = number;
        }

        /**
         * Reads back the one string that writeToParcel writes; the two must stay in step.
         */
        public CallbackNumberValue(Parcel source) {
            this.number = source.readString();
        }

        public String getNumber() {
            return number;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(number);
        }

        /**
         * Returns the raw number, which setValue relies on when a restored value is written back
         * into the text field.
         */
        @Override
        public String toString() {
            return number;
        }

        public static final Creator<CallbackNumberValue> CREATOR = new Creator<CallbackNumberValue>() {
            @Override
            public CallbackNumberValue createFromParcel(Parcel source) {
                return new CallbackNumberValue(source);
            }

            @Override
            public CallbackNumberValue[] newArray(int size) {
                return new CallbackNumberValue[size];
            }
        };
    }
}
