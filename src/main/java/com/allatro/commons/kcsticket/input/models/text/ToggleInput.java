/*
 * Keeps CheckInput's ticket handling but builds its TextAreaInputAdapter with a
 * MultilineTextFieldHandler instead.
 */
package com.allatro.commons.kcsticket.input.models.text;

import com.allatro.api.v1.ticket.FormField;
import com.allatro.commons.forms.handlers.MultilineTextFieldHandler;
import com.allatro.commons.kcsticket.input.adapters.InputAdapter;
import com.allatro.commons.kcsticket.input.adapters.bounded.TextAreaInputAdapter;

public class ToggleInput extends CheckInput {
	public ToggleInput(FormField ticket) {
		super(ticket);
	}

	@Override
	public InputAdapter createOutput() {
		return new TextAreaInputAdapter(this, new MultilineTextFieldHandler());
	}
}
