package com.allatro.commons.kcsticket.input.models.time;

import android.text.TextUtils;

import com.allatro.api.v1.ticket.TicketField;
import com.allatro.commons.forms.handlers.AbsoluteTimeFieldHandler;
import com.allatro.commons.forms.internal.ValueConverter;
import com.allatro.commons.kcsticket.input.adapters.InputAdapter;
import com.allatro.commons.kcsticket.input.adapters.output.DateTimeOutput;

import org.d.a.e_2;

public class DateTimeInput extends DateInputBase {
	private e_2 parsedDate;

	public DateTimeInput(TicketField ticket) {
		super(ticket);
		String dateText = readDateText();

		// Only explicit date text is parsed; null or empty text leaves parsedDate null, which the
		// output treats as no preselected time.
		if (!TextUtils.isEmpty(dateText))
			parsedDate = ValueConverter.parseValue(dateText);
	}

	@Override
	public InputAdapter createOutput() {
		return new DateTimeOutput(this, new AbsoluteTimeFieldHandler());
	}

	public e_2 getParsedDate() {
		return parsedDate;
	}
}
