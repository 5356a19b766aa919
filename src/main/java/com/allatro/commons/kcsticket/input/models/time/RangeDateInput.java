package com.allatro.commons.kcsticket.input.models.time;

import android.text.TextUtils;

import com.allatro.api.v1.ticket.FormField;
import com.allatro.commons.forms.handlers.TimeWindowFieldHandler;
import com.allatro.commons.forms.internal.ValueConverter;
import com.allatro.commons.kcsticket.input.adapters.InputAdapter;
import com.allatro.commons.kcsticket.input.adapters.output.DateOutput;

import org.threeten.bp.Instant;

/**
 * Parses the default date text once in the constructor and builds a DateOutput with a new
 * TimeWindowFieldHandler; RelativeDateInput keeps this parsing but chooses RangeOutput.
 */
public class RangeDateInput extends DateInputBase {
	/**
	 * Null when no usable default text exists; DateOutput then selects nothing.
	 */
	private Instant parsedDate;

	public RangeDateInput(FormField ticket) {
		super(ticket);
		String dateText = readDateText();
		// Null or empty text, as for "today" or "immediate", skips parsing.
		if (!TextUtils.isEmpty(dateText))
			parsedDate = ValueConverter.parseValue(dateText);
	}

	@Override
	public InputAdapter createOutput() {
		return new DateOutput(this, new TimeWindowFieldHandler());
	}

	public Instant getParsedDate() {
		return parsedDate;
	}
}
