/*
 * Holds a ticket field whose output is a PlainInputAdapter around a new DividerField. Nothing
 * beyond the ticket itself is kept, so rendering depends entirely on the adapter.
 */
package com.allatro.commons.kcsticket.input.models.basic;

import com.allatro.api.v1.ticket.FormField;
import com.allatro.commons.forms.handlers.DividerField;
import com.allatro.commons.kcsticket.input.adapters.InputAdapter;
import com.allatro.commons.kcsticket.input.adapters.plain.PlainInputAdapter;
import com.allatro.commons.kcsticket.input.models.TicketInput;

public class TextInput extends TicketInput {
	public TextInput(FormField ticket) {
		super(ticket);
	}

	@Override
	public InputAdapter createOutput() {
		return new PlainInputAdapter(this, new DividerField());
	}
}
