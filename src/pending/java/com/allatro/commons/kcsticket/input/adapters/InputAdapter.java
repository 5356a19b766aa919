package com.allatro.commons.kcsticket.input.adapters;

import com.allatro.commons.forms.FormFieldHandler;
import com.allatro.commons.kcsticket.input.models.TicketInput;

/**
 * Base adapter copying common ticket fields onto a form handler.
 */
public abstract class InputAdapter<M extends TicketInput, F extends FormFieldHandler> {

    protected final M model;
    protected final F form;

    public InputAdapter(M model, F form) {
        this.model = model;
        this.form = form;
    }

    /**
     * Returns the same form instance given to the constructor. Subclasses depend on this when they
     * cast the result of super.build().
     */
    public F build() {
        form.withLabel(model.getTicket().getName());
        form.withHint(model.getTicket().getDescription());
        form.withRequired(model.getTicket().getRequired());
        form.withDescription(model.getTicket().getLabel());
        return form;
    }

}
