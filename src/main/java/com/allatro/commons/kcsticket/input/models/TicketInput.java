package com.allatro.commons.kcsticket.input.models;

import com.allatro.api.v1.ticket.FormField;
import com.allatro.commons.kcsticket.input.adapters.InputAdapter;

/**
 * Class that holds data about a {@link FormField FormField}. It can later be
 * converted to an {@link InputAdapter InputAdapter} that builds a
 * {@link com.allatro.commons.forms.FormField FormField}.
 */
public class TicketInput {
	private final FormField ticket;

	protected TicketInput(FormField ticket) {
		this.ticket = ticket;
	}

	public FormField getTicket() {
		return ticket;
	}

	/**
	 * Each subclass overrides this to pair itself with an adapter and handler; a type that doesn't
	 * throws AbstractMethodError.
	 */
	public InputAdapter createOutput() {
		throw new AbstractMethodError("Not implemented for this input type");
	}
}
