/*
 * Configures the base adapter's AbsoluteTimeFieldHandler from a DateTimeInput. createHandler
 * builds the schedule from the ticket's bounds and interval, copies the immediate option into the
 * "now" setting and selects the parsed default instant, and build() returns that handler.
 */
package com.allatro.commons.kcsticket.input.adapters.output;

import com.allatro.commons.forms.FormField;
import com.allatro.commons.forms.handlers.AbsoluteTimeFieldHandler;
import com.allatro.commons.kcsticket.input.adapters.InputAdapter;
import com.allatro.commons.kcsticket.input.models.time.DateTimeInput;

import java.util.Date;

public class DateTimeOutput extends InputAdapter {
	@Override
	public FormField build() {
		return createHandler();
	}

	public AbsoluteTimeFieldHandler createHandler() {
		// Throws ClassCastException if the base build returns any other handler type.
		AbsoluteTimeFieldHandler handler = (AbsoluteTimeFieldHandler) super.build();

		// set up the schedule
		com.allatro.api.v1.ticket.FormField ticket = ((DateTimeInput) model).getTicket();
		handler.buildSchedule(new Date(), ticket.getStartDate(), ticket.getEndDate(),
				ticket.getStartTime(), ticket.getStopTime(), ticket.getInterval());
		handler.setShowNow(ticket.getImmediateOption());

		// With no parsed date, nothing is selected; an Instant of 1000 ms after the epoch becomes
		// new Date(1000).
		if (((DateTimeInput) model).getParsedDate() != null)
			handler.setSelectedTime(new Date(((DateTimeInput) model).getParsedDate().toEpochMilli()));

		return handler;
	}

	public DateTimeOutput(DateTimeInput model, AbsoluteTimeFieldHandler form) {
		super(model, form);
	}
}
