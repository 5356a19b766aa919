/*
 * Wraps a ticket field and renders it through a TextAreaInputAdapter with a new TextFieldHandler;
 * ToggleInput extends it to swap that handler.
 */
package com.allatro.commons.kcsticket.input.models.text;

import com.allatro.api.v1.ticket.FormField;
import com.allatro.commons.forms.handlers.TextFieldHandler;
import com.allatro.commons.kcsticket.input.adapters.InputAdapter;
import com.allatro.commons.kcsticket.input.adapters.bounded.TextAreaInputAdapter;
import com.allatro.commons.kcsticket.input.models.TicketInput;

public class CheckInput extends TicketInput {
	public CheckInput(FormField ticket) {
		super(ticket);
	}

	@Override
	public InputAdapter createOutput() {
		// Returns a new adapter on every call.
		return new TextAreaInputAdapter(this, new TextFieldHandler());
	}
}
