/*
 * Captures a ticket's options and the set of keys chosen by its default value. createOutput passes
 * this model with a new CheckboxFieldHandler to a CheckboxListInputAdapter, which reads choices
 * and selected keys through the getters.
 */
package com.allatro.commons.kcsticket.input.models.choice;

import com.allatro.api.v1.ticket.FieldOption;
import com.allatro.api.v1.ticket.FieldValue;
import com.allatro.api.v1.ticket.FormField;
import com.allatro.commons.forms.handlers.CheckboxFieldHandler;
import com.allatro.commons.kcsticket.input.adapters.InputAdapter;
import com.allatro.commons.kcsticket.input.adapters.choice.CheckboxListInputAdapter;
import com.allatro.commons.kcsticket.input.models.TicketInput;

import java.util.HashSet;
import java.util.Set;

public class MultiSelectInput extends TicketInput {
	private final FieldOption[] choices;
	/**
	 * HashSet drops duplicate keys and does not keep the default's order.
	 */
	private final Set<String> selectedKeys;

	public MultiSelectInput(FormField ticket) {
		super(ticket);
		choices = ticket.getChoices();

		selectedKeys = new HashSet<>();
		// Without a default the set stays empty, meaning nothing starts checked.
		if (ticket.getDefaultField() != null) {
			FieldValue defaultField = ticket.getDefaultField();
			selectedKeys.addAll(defaultField.asSelectedKeys());
		}
	}

	public FieldOption[] getChoices() {
		return choices;
	}

	/**
	 * Returns the live mutable set, so changes by a caller show up in this input.
	 */
	public Set<String> getSelectedKeys() {
		return selectedKeys;
	}

	@Override
	public InputAdapter createOutput() {
		return new CheckboxListInputAdapter(this, new CheckboxFieldHandler());
	}
}
