/*
 * Maps each API customization select type to UI settings for option rows. MULTIPLE uses checkbox
 * rows with multiple choice, and SINGLE uses radio rows with single choice. The two from methods
 * convert from the API enum or from a name string, and return null when nothing matches.
 */
package com.allatro.roomservice.ui.options;

import android.widget.AbsListView;

import com.allatro.resources.R;

import java.util.Locale;

public enum CustomizationSelectType {

    MULTIPLE(R.layout.item_options_checkbox, AbsListView.CHOICE_MODE_MULTIPLE, com.allatro.api.v1.menu.CustomizationSelectType.MULTIPLE),
    SINGLE(R.layout.item_options_radio_btn, AbsListView.CHOICE_MODE_SINGLE, com.allatro.api.v1.menu.CustomizationSelectType.SINGLE);

    final int optionLayoutId;
    final int listViewChoiceMode;
    final com.allatro.api.v1.menu.CustomizationSelectType apiType;


    private CustomizationSelectType(final int optionResId, final int listViewChoiceMode, final com.allatro.api.v1.menu.CustomizationSelectType apiType) {
        this.optionLayoutId = optionResId;
        this.listViewChoiceMode = listViewChoiceMode;
        this.apiType = apiType;
    }

    /**
     * Compares by identity against each constant's apiType; a null or unmapped type returns null.
     */
    public static CustomizationSelectType from(final com.allatro.api.v1.menu.CustomizationSelectType type) {
        for (final CustomizationSelectType t : CustomizationSelectType.values()) {
            if (t.apiType == type) {
                return t;
            }
        }

        return null;
    }

    public static CustomizationSelectType from(final String typeString) {
        try {
            // Upper-cased with Locale.US so that names such as "single" match on any device
            // locale; a null or unknown string is caught and returns null.
            return CustomizationSelectType.valueOf(typeString.toUpperCase(Locale.US));
        } catch (Exception e) {
            return null;
        }
    }
}
