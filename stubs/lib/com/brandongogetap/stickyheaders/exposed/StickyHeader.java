// Stand-in for the sticky-headers library (com.brandongogetap.stickyheaders, not served by a
// registry): marks the adapter items that are section headers.
package com.brandongogetap.stickyheaders.exposed;

public interface StickyHeader {
}
