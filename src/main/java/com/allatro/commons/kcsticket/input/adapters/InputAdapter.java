/*
 * Base for the adapters that copy a TicketInput model's ticket data onto a forms-library field.
 * Subclasses call build first for the shared properties and then add their own.
 */
package com.allatro.commons.kcsticket.input.adapters;

import com.allatro.commons.forms.FormField;
import com.allatro.commons.kcsticket.input.models.TicketInput;

public abstract class InputAdapter<M extends TicketInput, F extends FormField> {

    protected final M model;
    protected final F form;

    public InputAdapter(M model, F form) {
        this.model = model;
        this.form = form;
    }

    /**
     * Mutates and returns the same form instance that was passed to the constructor.
     */
    public F build() {
        form.withName(model.getTicket().getName());
        form.withDescription(model.getTicket().getDescription());
        form.withRequired(model.getTicket().getRequired());
        form.withLabel(model.getTicket().getLabel());
        return form;
    }

}
