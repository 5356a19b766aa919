/*
 * Fills a quantity picker from a SingleOptionInput model. It passes the ticket's choices together
 * with its range and, when the ticket has a default, that default's type-quantity value as initial
 * values.
 */
package com.allatro.commons.kcsticket.input.adapters.choice;

import com.allatro.commons.forms.FormField;
import com.allatro.commons.kcsticket.input.adapters.InputAdapter;
import com.allatro.commons.kcsticket.input.handlers.QuantityPickerHandler;
import com.allatro.commons.kcsticket.input.models.choice.SingleOptionInput;

public class QuantityInputAdapter extends InputAdapter
{
    @Override
    public FormField build() {
        return populate();
    }

    public QuantityInputAdapter(SingleOptionInput model, QuantityPickerHandler form) {
        super(model, form);
    }

    public QuantityPickerHandler populate() {
        QuantityPickerHandler picker = (QuantityPickerHandler) super.build();
        picker.withOptions(model.getTicket().getChoices(), model.getTicket().getRange());
        // Initial values are set only after the options and range, and only when a default exists.
        if (model.getTicket().getDefaultField() != null) {
            picker.withInitialValues(model.getTicket().getDefaultField().asTypeQuantity());
        }

        return picker;
    }
}
