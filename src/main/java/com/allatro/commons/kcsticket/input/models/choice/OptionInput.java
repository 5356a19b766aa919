package com.allatro.commons.kcsticket.input.models.choice;

import com.allatro.api.v1.ticket.FormField;
import com.allatro.commons.kcsticket.input.adapters.InputAdapter;
import com.allatro.commons.kcsticket.input.adapters.choice.CallbackInputAdapter;
import com.allatro.commons.kcsticket.input.handlers.CallbackNumberHandler;
import com.allatro.commons.kcsticket.input.models.TicketInput;

/**
 * Wraps a ticket field and builds its output as a CallbackInputAdapter around a new
 * CallbackNumberHandler.
 */
public class OptionInput extends TicketInput {
	public OptionInput(FormField ticket) {
		super(ticket);
	}

	/**
	 * A new CallbackNumberHandler is created for each adapter.
	 */
	@Override
	public InputAdapter createOutput() {
		return new CallbackInputAdapter(this, new CallbackNumberHandler());
	}
}
