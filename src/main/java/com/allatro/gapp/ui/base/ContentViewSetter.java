/*
 * Sets content from a layout resource id, so BaseToolbarActivity need not call the activity
 * itself.
 */
package com.allatro.gapp.ui.base;

public interface ContentViewSetter {

    void setContentView(int id);
}
