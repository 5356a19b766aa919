/*
 * Fills a checkbox list from a MultiSelectInput model, adding the allowed range, one option per
 * choice and the keys already selected after the shared base properties.
 */
package com.allatro.commons.kcsticket.input.adapters.choice;

import com.allatro.api.v1.ticket.FieldOption;
import com.allatro.commons.forms.FormField;
import com.allatro.commons.forms.handlers.CheckboxFieldHandler;
import com.allatro.commons.kcsticket.input.adapters.InputAdapter;
import com.allatro.commons.kcsticket.input.models.choice.MultiSelectInput;

public class CheckboxListInputAdapter extends InputAdapter
{
    @Override
    public FormField build() {
        return populate();
    }

    public CheckboxListInputAdapter(MultiSelectInput model, CheckboxFieldHandler form) {
        super(model, form);
    }

    public CheckboxFieldHandler populate() {
        CheckboxFieldHandler list = (CheckboxFieldHandler) super.build();
        list.setRange(model.getTicket().getRange());
        // The cast is needed because the raw superclass types model as TicketInput. Options are
        // added in the model's choice order.
        for (FieldOption option : ((MultiSelectInput) model).getChoices()) {
            list.addOption(option.getKey(), option.getLabel());
        }

        // Preselected keys are added only after every option is in place.
        for (String key : ((MultiSelectInput) model).getSelectedKeys()) {
            list.addKey(key);
        }

        return list;
    }
}
