/*
 * Adapter that plugs the QuantityPicker widget into the forms framework. withOptions and the
 * optional withInitialValues must be called before binding; bindView then builds the rows and
 * applies any initial quantities. The value is a list of KeyQuantity, which validate checks only
 * for required fields, and which saveValue and restoreValue round-trip through a Bundle under
 * "selected".
 */
package com.allatro.commons.kcsticket.input.handlers;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import com.allatro.api.v1.ticket.FieldOption;
import com.allatro.api.v1.ticket.KeyQuantity;
import com.allatro.commons.forms.ValidationResult;
import com.allatro.commons.forms.handlers.AbstractFormField;
import com.allatro.commons.kcsticket.KcsTicketResources;

import java.util.ArrayList;
import java.util.List;

public class QuantityPickerHandler extends AbstractFormField<QuantityPickerHandler> {

    public QuantityPickerHandler() {
        super(KcsTicketResources.LayoutResources.allatro_kcsticket_field_quantity_picker_view);
    }

    @Override
    protected void bindView(View view) {
        bindLabelAndDescription(view);
        QuantityPicker widget = ((QuantityPicker) view);
        // Rows must exist before setValues can match keys, so populate runs first.
        widget.populate(this.getLabel(), tickets, quantities);
        if(initialValues != null){
            widget.setValues(view, initialValues);
        }
    }

    @Override
    public Object getValue(View v) {
        return getSelection(v);
    }

    /**
     * quantities is read by populate as a pair: index 0 is the minimum and initial value, index 1
     * the maximum.
     */
    public QuantityPickerHandler withOptions(FieldOption[] tickets, int[] quantities) {
        this.tickets = tickets;
        this.quantities = quantities;
        return this;
    }

    public QuantityPickerHandler withInitialValues(List<KeyQuantity> initialValues) {
        this.initialValues = initialValues;
        return this;
    }

    public ArrayList<KeyQuantity> getSelection(View v) {
        return ((QuantityPicker) v).getValue();
    }

    @Override
    public ValidationResult validate(Context context, View view) {
        // Optional fields always pass; required ones need at least one checked row.
        return isRequired() ? ((QuantityPicker) view).validate() : ValidationResult.VALID;
    }

    @Override
    public Parcelable saveValue(View view) {
        Bundle result = new Bundle(1);
        // Each row is saved, with unchecked rows as 0, so a restore unchecks them again.
        result.putParcelableArrayList("selected", getSelection(view));
        return result;
    }

    @Override
    public void restoreValue(Parcelable value, View view) {
        super.restoreValue(value, view);
        if(value == null){ return; }
        Bundle b = (Bundle) value;
        // Needed so the Bundle can rebuild the stored KeyQuantity objects when the list is read.
        b.setClassLoader(KeyQuantity.class.getClassLoader());
        if (b.containsKey("selected")) {
            QuantityPicker p = (QuantityPicker) view;
            p.setValues(view, b.getParcelableArrayList("selected"));
        }
    }

    FieldOption[] tickets;
    int[] quantities;
    List<KeyQuantity> initialValues;
}
