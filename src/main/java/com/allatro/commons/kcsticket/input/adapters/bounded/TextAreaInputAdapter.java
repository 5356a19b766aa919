/*
 * Fills a text field handler from a CheckInput model, adding length limits and an optional default
 * string to the shared properties set by the base build.
 */
package com.allatro.commons.kcsticket.input.adapters.bounded;

import com.allatro.commons.forms.FormField;
import com.allatro.commons.forms.handlers.TextFieldHandler;
import com.allatro.commons.kcsticket.input.adapters.InputAdapter;
import com.allatro.commons.kcsticket.input.models.text.CheckInput;

public class TextAreaInputAdapter extends InputAdapter
{
    @Override
    public FormField build() {
        return populate();
    }

    public TextAreaInputAdapter(CheckInput model, TextFieldHandler form) {
        super(model, form);
    }

    public TextFieldHandler populate() {
        TextFieldHandler variant = (TextFieldHandler) super.build();
        // Both length limits are set on every build with no null check, unlike the default value
        // below, which is copied only when present.
        variant.setMaxLength(Integer.valueOf(model.getTicket().getMaximumLen()));
        variant.setMinLength(Integer.valueOf(model
                .getTicket().getMinimumLen()));

        if (model.getTicket().getDefaultField() != null) {
            variant.setDefaultValue(model.getTicket()
                    .getDefaultField().asString());
        }

        return variant;
    }
}
