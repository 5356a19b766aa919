/*
 * Widget that shows one row per option, each with a checkbox, a quantity text and minus and plus
 * buttons, and reports a quantity for each option key. populate builds the rows and tags each with
 * its option key; each row's quantity lives only in its TextView text, which the listeners and
 * getValue parse back to an int. getValue, validate and setValues all walk the rows of the same
 * container, so populate has to run first (QuantityPickerHandler.bindView does this). Checking a
 * box with a zero quantity bumps it to at least one, and unchecking resets it to zero.
 */
package com.allatro.commons.kcsticket.input.handlers;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.collection.SimpleArrayMap;

import com.allatro.api.v1.ticket.FieldOption;
import com.allatro.api.v1.ticket.KeyQuantity;
import com.allatro.commons.forms.ValidationResult;
import com.allatro.commons.kcsticket.KcsTicketResources;

import java.util.ArrayList;
import java.util.List;

public class QuantityPicker extends LinearLayout {

    public QuantityPicker(Context context) {
        super(context);
        initViews();
    }

    public QuantityPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public QuantityPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(KcsTicketResources.LayoutResources.allatro_kcsticket_field_quantity_picker, this);
        // Holds the option rows that populate adds; every later method walks its children.
        container = (LinearLayout) com.stanfy.enroscar.views.a_2.a(this, KcsTicketResources.IdResources.allatro_kcsticket_quantity_picker);
    }

    /**
     * Adds one row per option. quantities[0] is the minimum (also the initial value), quantities[1] the maximum.
     */
    public void populate(String label, FieldOption[] tickets, final int[] quantities) {
        this.label = label;
        for (FieldOption option: tickets) {
            // The inflated row is attached to the container, so it is the last child and is
            // fetched by index just below.
            inflate(container.getContext(), KcsTicketResources.LayoutResources.allatro_kcsticket_field_quantity_picker_item, container);
            LinearLayout row = (LinearLayout) container.getChildAt(container.getChildCount() - 1);
            // The option key on the tag is what getValue reports and what setValues matches stored
            // quantities against.
            row.setTag(option.getKey());
            final TextView text = findQuantityView(row);
            final CheckBox checkBox = findCheckBox(row);
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Unchecking writes 0; checking a row showing 0 writes max(min, 1), e.g. min 0
                    // gives 1 and min 2 gives 2, while a non-zero quantity is kept.
                    if(! isChecked){
                        text.setText(Integer.toString(0));
                    } else {
                        int currentQuantity = Integer.valueOf(text.getText().toString());
                        if(currentQuantity == 0){
                            text.setText(Integer.toString(Math.max(quantities[0], 1)));
                        }
                    }
                }
            });
            checkBox.setText(option.getLabel());
            // Rows start at the minimum, but the checkbox keeps its inflated state, so the minimum
            // alone does not select a row.
            text.setText(Integer.toString(quantities[0] /*initial*/));

            com.stanfy.enroscar.views.a_2.a(row, KcsTicketResources.IdResources.allatro_kcsticket_quantity_picker_minus).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Decrements and clamps at the minimum: with min 0, 1 becomes 0 and the box is
                    // unchecked; with min 1, 1 stays 1 and the box stays checked.
                    int currentQuantity = Integer.parseInt(text.getText().toString());
                    int min = quantities[0];
                    currentQuantity--;
                    currentQuantity = currentQuantity < min ? min : currentQuantity;
                    text.setText(Integer.toString(currentQuantity));
                    checkBox.setChecked(currentQuantity > 0);
                }
            });
            com.stanfy.enroscar.views.a_2.a(row, KcsTicketResources.IdResources.allatro_kcsticket_quantity_picker_plus).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Increments and clamps at the maximum, e.g. max 5 keeps 5 at 5; the box is
                    // always checked, and since the text is already non-zero the check listener
                    // leaves it alone.
                    int currentQuantity = Integer.parseInt(text.getText().toString());
                    int max = quantities[1];
                    currentQuantity++;
                    currentQuantity = currentQuantity > max ? max : currentQuantity;
                    text.setText(Integer.toString(currentQuantity));
                    checkBox.setChecked(true);
                }
            });
        }
    }

    /**
     * Unchecked rows are reported with 0 instead of being left out, so the list has one entry per
     * row in row order.
     */
    public ArrayList<KeyQuantity> getValue(){
        ArrayList<KeyQuantity> results = new ArrayList<KeyQuantity>();
        int quantity;
        for(int i = 0; i < container.getChildCount(); i++){
            View v = container.getChildAt(i);
            String key = (String) v.getTag();
            CheckBox checkBox = findCheckBox(v);
            if(checkBox.isChecked()) {
                TextView referenceQuantity = findQuantityView(v);
                quantity = Integer.parseInt(String.valueOf(referenceQuantity.getText()));
                results.add(new KeyQuantity(key, quantity));
            } else {
                results.add(new KeyQuantity(key, 0));
            }
        }

        return results;
    }

    /**
     * There must be at least one option selected
     * @return VALID if any option is checked, an error result otherwise
     */
    public ValidationResult validate(){
        // Valid as soon as any row is checked; the label given to populate is put into the error
        // message.
        boolean containsErrors = true;
        for (int i = 0; i < container.getChildCount(); i++) {
            if(findCheckBox(container.getChildAt(i)).isChecked()) {
                containsErrors = false;
            }
        }
        return containsErrors?
                new ValidationResult(getContext().getString(KcsTicketResources.StringResources.allatro_kcsticket_quantity_picker_validation_message, label)):
                ValidationResult.VALID;
    }

    /**
     * Keys missing from the list or mapped to 0 or less leave their row unchecked; with duplicate
     * keys the last entry wins.
     */
    public void setValues(View v, List<KeyQuantity> values){

        SimpleArrayMap<String, Integer> k = new SimpleArrayMap<String, Integer>();
        for(KeyQuantity q : values){
            k.put(q.getKey(), q.getQuantity());
        }

        // The rows are reached through the passed view, not the container field, so v must be this
        // picker or contain the same container id.
        LinearLayout rowContainer = (LinearLayout) com.stanfy.enroscar.views.a_2.a(v, KcsTicketResources.IdResources.allatro_kcsticket_quantity_picker);
        for(int i = 0; i < rowContainer.getChildCount(); i++){
            View row  =  rowContainer.getChildAt(i);
            if(row != null) {
                String key = (String) row.getTag();
                boolean checked = false;
                if(k.containsKey(key) && k.get(key).intValue() > 0) {
                    checked = true;
                }
                CheckBox checkBox = findCheckBox(row);
                // The box is set before the text because checking a row runs the check listener,
                // which may write a default that the stored quantity must then overwrite.
                checkBox.setChecked(checked);
                TextView quantityText = findQuantityView(row);
                if(checked) {
                    quantityText.setText(Integer.toString(k.get(key)));
                }
            }
        }
    }

    private TextView findQuantityView(View quantityPickerItem) {
        return (TextView) com.stanfy.enroscar.views.a_2.a(quantityPickerItem, KcsTicketResources.IdResources.allatro_kcsticket_field_quantity_picker_quantity);
    }

    private CheckBox findCheckBox(View row) {
        return (CheckBox) com.stanfy.enroscar.views.a_2.a(row, KcsTicketResources.IdResources.allatro_kcsticket_field_quantity_picker_checkbox);
    }

    private LinearLayout container;
    private String label;
}
