/*
 * Fills an integer form field from a BooleanInput model: first the shared name, description,
 * required flag and label, then an optional default value and optional lower and upper bounds.
 */
package com.allatro.commons.kcsticket.input.adapters.bounded;

import com.allatro.commons.forms.FormField;
import com.allatro.commons.forms.handlers.IntegerFieldHandler;
import com.allatro.commons.kcsticket.input.adapters.InputAdapter;
import com.allatro.commons.kcsticket.input.models.text.BooleanInput;

public class IntegerInputAdapter extends InputAdapter
{
    @Override
    public FormField build() {
        return populate();
    }

    public IntegerInputAdapter(BooleanInput model, IntegerFieldHandler form) {
        super(model, form);
    }

    /**
     * super.build() returns the same object held in form, so the bounds set through form below
     * land on the returned variant too. Each value is applied only when the ticket has it; for
     * example, a minimum of 1 with no maximum calls only setMinValue with 1.
     */
    public IntegerFieldHandler populate() {
        IntegerFieldHandler variant = (IntegerFieldHandler) super.build();
        if (model.getTicket().getDefaultField() != null) {
            variant.setDefaultValue(Long.valueOf(model.getTicket().getDefaultField().asInt()));
        }

        if (model.getTicket().getMinimumValue() != null) {
            ((IntegerFieldHandler) form).setMinValue(Long.valueOf(model.getTicket().getMinimumValue()));
        }

        if (model.getTicket().getMaximumValue() != null) {
            ((IntegerFieldHandler) form).setMaxValue(Long.valueOf(model.getTicket().getMaximumValue()));
        }

        return variant;
    }
}
