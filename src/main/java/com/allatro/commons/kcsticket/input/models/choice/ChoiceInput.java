/*
 * Reuses SingleChoiceInput's choices and resolved default selection but presents them through a
 * RadiosInputAdapter with a new RadioFieldHandler instead of a dropdown.
 */
package com.allatro.commons.kcsticket.input.models.choice;

import com.allatro.api.v1.ticket.FormField;
import com.allatro.commons.forms.handlers.RadioFieldHandler;
import com.allatro.commons.kcsticket.input.adapters.InputAdapter;
import com.allatro.commons.kcsticket.input.adapters.choice.RadiosInputAdapter;

public class ChoiceInput extends SingleChoiceInput {
	public ChoiceInput(FormField ticket) {
		super(ticket);
	}

	@Override
	public InputAdapter createOutput() {
		return new RadiosInputAdapter(this, new RadioFieldHandler());
	}
}
