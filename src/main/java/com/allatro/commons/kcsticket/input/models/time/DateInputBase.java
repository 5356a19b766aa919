/*
 * Base for date inputs that reads the ticket's default value as text for subclasses to parse or
 * pass on.
 */
package com.allatro.commons.kcsticket.input.models.time;

import com.allatro.api.v1.ticket.FormField;
import com.allatro.commons.kcsticket.input.models.TicketInput;

public abstract class DateInputBase extends TicketInput {
	public DateInputBase(FormField ticket) {
		super(ticket);
	}

	/**
	 * Returns null when the default is missing or equals "today" or "immediate"; any other string,
	 * including empty, is returned unchanged.
	 */
	String readDateText() {
		FormField ticket = getTicket();
		if (ticket.getDefaultField() == null ||
			"today".equals(ticket.getDefaultField().asString()) ||
			"immediate".equals(ticket.getDefaultField().asString())) {
			return null;
		} else {
			return ticket.getDefaultField().asString();
		}
	}
}
