/*
 * Fills a dropdown from a SingleChoiceInput model in the same way as the radio adapter: shared
 * properties first, then one option per choice in model order, then the selected key when there is
 * one.
 */
package com.allatro.commons.kcsticket.input.adapters.choice;

import com.allatro.api.v1.ticket.FieldOption;
import com.allatro.commons.forms.FormField;
import com.allatro.commons.forms.handlers.DropdownField;
import com.allatro.commons.kcsticket.input.adapters.InputAdapter;
import com.allatro.commons.kcsticket.input.models.choice.SingleChoiceInput;

public class SelectInputAdapter extends InputAdapter
{
    @Override
    public FormField build() {
        return populate();
    }

    public SelectInputAdapter(SingleChoiceInput model, DropdownField form) {
        super(model, form);
    }

    public DropdownField populate() {
        DropdownField selector = (DropdownField) super.build();
        // The cast to SingleChoiceInput is needed because the raw superclass types model as
        // TicketInput.
        for (FieldOption option : ((SingleChoiceInput) model).getChoices()) {
            selector.addOption(option.getKey(), option.getLabel());
        }

        FieldOption selected = ((SingleChoiceInput) model).getSelected();
        // A null selection skips withSelected, so this adapter sets no selected key.
        if (selected != null) {
            selector.withSelected(selected.getKey());
        }

        return selector;
    }
}
