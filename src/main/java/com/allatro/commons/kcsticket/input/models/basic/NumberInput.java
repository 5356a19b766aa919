/*
 * Wraps a ticket field and, when output is requested, pairs itself with a fresh
 * SectionFieldHandler inside a PlainFieldInputAdapter.
 */
package com.allatro.commons.kcsticket.input.models.basic;

import com.allatro.api.v1.ticket.FormField;
import com.allatro.commons.forms.handlers.SectionFieldHandler;
import com.allatro.commons.kcsticket.input.adapters.InputAdapter;
import com.allatro.commons.kcsticket.input.adapters.plain.PlainFieldInputAdapter;
import com.allatro.commons.kcsticket.input.models.TicketInput;

public class NumberInput extends TicketInput {
	public NumberInput(FormField ticket) {
		super(ticket);
	}

	@Override
	public InputAdapter createOutput() {
		// Each call creates a new handler, so adapters never share handler state.
		return new PlainFieldInputAdapter(this, new SectionFieldHandler());
	}
}
