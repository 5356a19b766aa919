package com.allatro.roomservice.ui.menu.items;

import com.allatro.api.v1.menu.MenuItem;

/**
 * Receives the chosen item and the fragment's view_only flag, false when not given.
 */
public interface ItemClickListener {

    void onItemSelected(MenuItem item, boolean viewOnly);

}
