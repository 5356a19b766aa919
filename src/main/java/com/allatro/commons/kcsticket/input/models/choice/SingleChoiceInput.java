/*
 * Resolves a ticket's default value to one of its options and exposes both to a SelectInputAdapter
 * with a new DropdownField. The match happens once in the constructor; the getters then return the
 * stored choices and selection, which subclasses such as ChoiceInput reuse with other adapters.
 */
package com.allatro.commons.kcsticket.input.models.choice;

import android.text.TextUtils;

import com.allatro.api.v1.ticket.FieldOption;
import com.allatro.api.v1.ticket.FieldValue;
import com.allatro.api.v1.ticket.FormField;
import com.allatro.commons.forms.handlers.DropdownField;
import com.allatro.commons.kcsticket.input.adapters.InputAdapter;
import com.allatro.commons.kcsticket.input.adapters.choice.SelectInputAdapter;
import com.allatro.commons.kcsticket.input.models.TicketInput;

import java.util.Arrays;

public class SingleChoiceInput extends TicketInput {
	private final FieldOption[] choices;
	/**
	 * Null when there is no default, the default string is empty, or no option key equals it.
	 */
	private final FieldOption selected;

	public SingleChoiceInput(FormField ticket) {
		super(ticket);
		choices = ticket.getChoices();
		FieldValue value = ticket.getDefaultField();

		if (value == null || TextUtils.isEmpty(value.asString())) {
			selected = null;
		} else {
			String defaultKey = value.asString();
			FieldOption sel = null;
			// The first option whose key equals the default wins; with keys a, b, a and default
			// "a", the first option is chosen.
			for (FieldOption option : choices) {
				if (option.getKey().equals(defaultKey)) {
					sel = option;
					break;
				}
			}
			selected = sel;
		}
	}

	@Override
	public InputAdapter createOutput() {
		return new SelectInputAdapter(this, new DropdownField());
	}

	public FieldOption[] getChoices() {
		return choices;
	}

	public FieldOption getSelected() {
		return selected;
	}

	@Override
	public String toString() {
		// Prefixes the default Object string, then the selected option and all choices.
		return super.toString() + "SingleChoice{" +
				"value=" + selected +
				", possibleValues=" + Arrays.toString(choices) +
				'}';
	}
}
