/*
 * Fills a section field from any TicketInput model with the ticket's text and its two hide flags.
 */
package com.allatro.commons.kcsticket.input.adapters.plain;

import com.allatro.commons.forms.FormField;
import com.allatro.commons.forms.handlers.SectionFieldHandler;
import com.allatro.commons.kcsticket.input.adapters.InputAdapter;
import com.allatro.commons.kcsticket.input.models.TicketInput;

public class PlainFieldInputAdapter extends InputAdapter
{
    @Override
    public FormField build() {
        return populate();
    }

    public PlainFieldInputAdapter(TicketInput model, SectionFieldHandler form) {
        super(model, form);
    }

    public SectionFieldHandler populate() {
        SectionFieldHandler section = (SectionFieldHandler) super.build();
        // This runs after the base build has set the description from the ticket's description, so
        // the section ends up with the ticket's text instead. Reversing the order would leave the
        // ticket's description in place.
        section.setDescription(model.getTicket().getText());
        section.setHideLabel(model.getTicket().getHideLabel());
        section.setHideDescription(model.getTicket().getHideText());
        return section;
    }

}
