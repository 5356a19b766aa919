package com.allatro.commons.data.json;

import com.google.gson.Gson;

import java.io.InputStream;

/**
 * Interface for json upgrade strategy.
 */
public interface JsonUpgrader<T> {

  /**
   * Do upgrade.
   * @param fromVersion Version being upgraded
   * @param toVersion New version we're aiming for
   * @param content Old content
   * @param gson Configured gson instance for parsing
   * @return New parsed data
   */
  T upgrade(final int fromVersion, final int toVersion, final InputStream content, final Gson gson);

}
