/*
 * Wraps a ticket field and builds its output as a QuantityInputAdapter holding a new
 * QuantityPickerHandler.
 */
package com.allatro.commons.kcsticket.input.models.choice;

import com.allatro.api.v1.ticket.FormField;
import com.allatro.commons.kcsticket.input.adapters.InputAdapter;
import com.allatro.commons.kcsticket.input.adapters.choice.QuantityInputAdapter;
import com.allatro.commons.kcsticket.input.handlers.QuantityPickerHandler;
import com.allatro.commons.kcsticket.input.models.TicketInput;

public class SingleOptionInput extends TicketInput {
	public SingleOptionInput(FormField ticket) {
		super(ticket);
	}

	@Override
	public InputAdapter createOutput() {
		// Every call yields a separate adapter and handler pair.
		return new QuantityInputAdapter(this, new QuantityPickerHandler());
	}
}
