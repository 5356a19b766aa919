/*
 * Adapter that plugs the CallbackNumber widget into the forms framework. withPhoneNumber stores a
 * prefill that bindView applies, validate rejects a custom choice with empty text, and saveValue
 * and restoreValue round-trip the widget's value through a Bundle under the key "selected".
 */
package com.allatro.commons.kcsticket.input.handlers;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;

import com.allatro.commons.forms.ValidationResult;
import com.allatro.commons.forms.handlers.AbstractFormField;
import com.allatro.commons.kcsticket.KcsTicketResources;

public class CallbackNumberHandler extends AbstractFormField<CallbackNumberHandler> {

    public CallbackNumberHandler() {
        super(KcsTicketResources.LayoutResources.allatro_kcsticket_field_callback_number_view);
    }

    @Override
    protected void bindView(View view) {
        bindLabelAndDescription(view);
        // An empty or null prefill leaves the layout's default state; any other prefill except
        // "room_phone" selects the other option and fills the text.
        if(!TextUtils.isEmpty(phoneNumber)) {
            CallbackNumber c = (CallbackNumber) view;
            c.setValue(phoneNumber);
        }
    }

    @Override
    public Object getValue(View v) {
        return ((CallbackNumber) v).getValue();
    }

    @Override
    public ValidationResult validate(Context context, View view) {
        Object val = ((CallbackNumber) view).getValue();
        // A room selection is always valid; only a custom choice whose text is empty fails, e.g.
        // the other box checked with nothing typed.
        if (val instanceof CallbackNumber.CallbackNumberValue) {
            String num = ((CallbackNumber.CallbackNumberValue) val).getNumber();
            if(TextUtils.isEmpty(num)) {
                return new ValidationResult(context.getString(KcsTicketResources.StringResources.allatro_kcsticket_service_form_validation_error_callback_number));
            }
        }
        return ValidationResult.VALID;
    }

    @Override
    public Parcelable saveValue(View view) {
        // A custom value is stored as a Parcelable and the room marker as a string, so
        // restoreValue can hand either form from b.get straight to CallbackNumber.setValue.
        Bundle result = new Bundle(1);
        Object value = getValue(view);
        if (value instanceof CallbackNumber.CallbackNumberValue) {
            result.putParcelable("selected", (Parcelable) value);
        } else {
            result.putString("selected", value.toString());
        }
        return result;
    }

    @Override
    public void restoreValue(Parcelable value, View view) {
        super.restoreValue(value, view);
        // A null state means nothing was saved, so the view keeps what bindView gave it.
        if(value == null){ return; }
        Bundle b = (Bundle) value;
        // Without this class loader the Bundle could not rebuild a stored CallbackNumberValue when
        // it is read.
        b.setClassLoader(CallbackNumber.CallbackNumberValue.class.getClassLoader());
        if (b.containsKey("selected")) {
            CallbackNumber cal = (CallbackNumber) view;
            cal.setValue(b.get("selected"));
        }
    }

    public CallbackNumberHandler withPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
        return this;
    }

    String phoneNumber;

}
