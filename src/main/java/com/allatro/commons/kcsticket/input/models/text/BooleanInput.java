/*
 * Wraps a ticket field and renders it through an IntegerInputAdapter with a new
 * IntegerFieldHandler.
 */
package com.allatro.commons.kcsticket.input.models.text;

import com.allatro.api.v1.ticket.FormField;
import com.allatro.commons.forms.handlers.IntegerFieldHandler;
import com.allatro.commons.kcsticket.input.adapters.InputAdapter;
import com.allatro.commons.kcsticket.input.adapters.bounded.IntegerInputAdapter;
import com.allatro.commons.kcsticket.input.models.TicketInput;

public class BooleanInput extends TicketInput {
	public BooleanInput(FormField ticket) {
		super(ticket);
	}

	@Override
	public InputAdapter createOutput() {
		// Each call creates a fresh handler, so nothing carries over between outputs.
		return new IntegerInputAdapter(this, new IntegerFieldHandler());
	}
}
