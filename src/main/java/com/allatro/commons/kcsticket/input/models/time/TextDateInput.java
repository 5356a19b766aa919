package com.allatro.commons.kcsticket.input.models.time;

import com.allatro.api.v1.ticket.FormField;
import com.allatro.commons.forms.handlers.DateField;
import com.allatro.commons.kcsticket.input.adapters.InputAdapter;
import com.allatro.commons.kcsticket.input.adapters.output.ValueOutput;

/**
 * Keeps the default date as raw text and builds a ValueOutput with a new DateField that uses it as
 * the default offset.
 */
public class TextDateInput extends DateInputBase {
	public TextDateInput(FormField ticket) {
		super(ticket);
	}

	/**
	 * Re-reads the ticket on every call rather than caching the result.
	 */
	public String getDateText() {
		return readDateText();
	}

	@Override
	public InputAdapter createOutput() {
		return new ValueOutput(this, new DateField());
	}
}
