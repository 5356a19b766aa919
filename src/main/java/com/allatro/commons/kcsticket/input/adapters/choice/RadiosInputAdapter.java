/*
 * Fills a radio group from a SingleChoiceInput model. After the shared base properties, each
 * choice becomes an option in the model's order, and the selected choice, if any, becomes the
 * selected key.
 */
package com.allatro.commons.kcsticket.input.adapters.choice;

import com.allatro.api.v1.ticket.FieldOption;
import com.allatro.commons.forms.FormField;
import com.allatro.commons.forms.handlers.RadioFieldHandler;
import com.allatro.commons.kcsticket.input.adapters.InputAdapter;
import com.allatro.commons.kcsticket.input.models.choice.SingleChoiceInput;

public class RadiosInputAdapter extends InputAdapter
{
    @Override
    public FormField build() {
        return populate();
    }

    public RadiosInputAdapter(SingleChoiceInput model, RadioFieldHandler form) {
        super(model, form);
    }

    public RadioFieldHandler populate() {
        RadioFieldHandler radios = (RadioFieldHandler) super.build();
        // The cast is needed because the raw superclass types model as TicketInput.
        for (FieldOption option : ((SingleChoiceInput) model).getChoices()) {
            radios.addOption(option.getKey(), option.getLabel());
        }

        FieldOption selected = ((SingleChoiceInput) model).getSelected();
        // With no selection, setSelectedKey is not called at all.
        if (selected != null) {
            radios.setSelectedKey(selected.getKey());
        }

        return radios;
    }
}
