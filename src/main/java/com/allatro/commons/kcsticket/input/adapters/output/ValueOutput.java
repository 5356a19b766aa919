/*
 * Sets up the base adapter's DateField from a TextDateInput: the ticket's end and start dates
 * become the upper and lower limits, and the model's date text becomes the default offset.
 */
package com.allatro.commons.kcsticket.input.adapters.output;

import com.allatro.commons.forms.FormField;
import com.allatro.commons.forms.handlers.DateField;
import com.allatro.commons.kcsticket.input.adapters.InputAdapter;
import com.allatro.commons.kcsticket.input.models.time.TextDateInput;

public class ValueOutput extends InputAdapter {
	@Override
	public FormField build() {
		return createHandler();
	}

	public DateField createHandler() {
		DateField handler = (DateField) super.build();
		handler.withMaxDate(((TextDateInput) model).getTicket().getEndDate());
		handler.withMinDate(((TextDateInput) model).getTicket().getStartDate());
		// Date text is null when the ticket default is missing, "today" or "immediate".
		handler.withDefaultOffset(((TextDateInput) model).getDateText());
		return handler;
	}

	public ValueOutput(TextDateInput model, DateField form) {
		super(model, form);
	}
}
