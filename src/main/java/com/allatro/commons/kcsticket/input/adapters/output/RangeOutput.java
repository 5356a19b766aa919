/*
 * Prepares a TimeWindowFieldHandler for a RangeDateInput from explicit windows instead of date
 * bounds. createHandler converts the ticket's schedule with its interval through
 * ScheduleConverter, sets the "now" option and selects the parsed default date, and build() hands
 * back the result.
 */
package com.allatro.commons.kcsticket.input.adapters.output;

import com.allatro.commons.forms.FormField;
import com.allatro.commons.forms.handlers.TimeWindowFieldHandler;
import com.allatro.commons.kcsticket.input.ScheduleConverter;
import com.allatro.commons.kcsticket.input.adapters.InputAdapter;
import com.allatro.commons.kcsticket.input.models.time.RangeDateInput;

import java.util.Date;

public class RangeOutput extends InputAdapter {
	@Override
	public FormField build() {
		return createHandler();
	}

	public TimeWindowFieldHandler createHandler() {
		TimeWindowFieldHandler handler = (TimeWindowFieldHandler) super.build();

		// set up the windows
		com.allatro.api.v1.ticket.FormField ticket = ((RangeDateInput) model).getTicket();
		// Only the schedule and interval feed the windows here; the ticket's start and end dates
		// and times are not read.
		handler.setWindows(ScheduleConverter.convertSchedules(ticket.getSchedule(), ticket.getInterval()));
		handler.setShowNow(ticket.getImmediateOption());

		// Selection is skipped when no default date was parsed, leaving the handler's own initial
		// state.
		if (((RangeDateInput) model).getParsedDate() != null)
			handler.setSelectedTime(new Date(((RangeDateInput) model).getParsedDate().toEpochMilli()));
		return handler;
	}

	public RangeOutput(RangeDateInput model, TimeWindowFieldHandler form) {
		super(model, form);
	}
}
