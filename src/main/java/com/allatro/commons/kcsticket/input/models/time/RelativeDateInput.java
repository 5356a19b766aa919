package com.allatro.commons.kcsticket.input.models.time;

import com.allatro.api.v1.ticket.FormField;
import com.allatro.commons.forms.handlers.TimeWindowFieldHandler;
import com.allatro.commons.kcsticket.input.adapters.InputAdapter;
import com.allatro.commons.kcsticket.input.adapters.output.RangeOutput;

/**
 * Inherits RangeDateInput's default-date parsing but returns a RangeOutput, so windows come from
 * the ticket's schedule rather than its date bounds.
 */
public class RelativeDateInput extends RangeDateInput {
	public RelativeDateInput(FormField ticket) {
		super(ticket);
	}

	@Override
	public InputAdapter createOutput() {
		return new RangeOutput(this, new TimeWindowFieldHandler());
	}
}
