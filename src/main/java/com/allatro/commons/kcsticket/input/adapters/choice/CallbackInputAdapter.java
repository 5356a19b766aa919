/*
 * Fills a callback-number field from an OptionInput model. The base build sets the shared
 * properties, and then the ticket's default value, if any, is read as a string and set as the
 * phone number.
 */
package com.allatro.commons.kcsticket.input.adapters.choice;

import com.allatro.commons.forms.FormField;
import com.allatro.commons.kcsticket.input.adapters.InputAdapter;
import com.allatro.commons.kcsticket.input.handlers.CallbackNumberHandler;
import com.allatro.commons.kcsticket.input.models.choice.OptionInput;

public class CallbackInputAdapter extends InputAdapter
{
    @Override
    public FormField build() {
        return populate();
    }

    public CallbackInputAdapter(OptionInput model, CallbackNumberHandler form) {
        super(model, form);
    }

    public CallbackNumberHandler populate() {
        CallbackNumberHandler phoneNumber = (CallbackNumberHandler) super.build();
        // With no default, this adapter does not call withPhoneNumber at all.
        if (model.getTicket().getDefaultField() != null) {
            phoneNumber.withPhoneNumber(model.getTicket()
                    .getDefaultField().asString());
        }

        return phoneNumber;
    }
}
