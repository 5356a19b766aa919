// Stand-in for the sticky-headers library (com.brandongogetap.stickyheaders, not served by a
// registry): the adapter hands its items, headers among them, to the layout manager.
package com.brandongogetap.stickyheaders.exposed;

import java.util.List;

public interface StickyHeaderHandler {
  List<?> getAdapterData();
}
