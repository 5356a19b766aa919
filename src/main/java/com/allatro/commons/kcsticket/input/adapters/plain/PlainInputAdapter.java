/*
 * Pairs any TicketInput model with a divider field. With no override, building copies only the
 * name, description, required flag and label set by the base adapter.
 */
package com.allatro.commons.kcsticket.input.adapters.plain;

import com.allatro.commons.forms.handlers.DividerField;
import com.allatro.commons.kcsticket.input.adapters.InputAdapter;
import com.allatro.commons.kcsticket.input.models.TicketInput;

public class PlainInputAdapter extends InputAdapter<TicketInput, DividerField>
{

    public PlainInputAdapter(TicketInput model, DividerField form) {
        super(model, form);
    }

}
