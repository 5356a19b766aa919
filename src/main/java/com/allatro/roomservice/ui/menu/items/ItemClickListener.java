/*
 * Callback for a chosen menu item; viewOnly carries the fragment's view-only flag.
 */
package com.allatro.roomservice.ui.menu.items;

import com.allatro.api.v1.menu.MenuItem2;

public interface ItemClickListener {

    void onItemSelected(MenuItem2 item, boolean viewOnly);

}
