package com.allatro.commons.io;

import android.database.Cursor;
import android.util.Log;

import java.io.Closeable;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.Charset;

/**
 * IO utilities.
 */
public final class IoUtils {

  /** UTF-8 character set. */
  public static final Charset UTF8 = Charset.forName("UTF-8");

  /**
   * Close the cursor quietly.
   * @param cursor Cursor
   */
  public static void closeCursor(final Cursor cursor) {
    closeQuietly(cursor);
  }

  /**
   * Close the reader quietly.
   * @param reader Reader
   */
  public static void closeReader(final Reader reader) {
    closeQuietly(reader);
  }

  /**
   * Closes the closeable if its not null.
   * @param closeable what to close
   * @throws IOException thrown when closing
   */
  public static void close(final Closeable closeable) throws IOException {
    // Null is ignored, so callers can close in a finally block without checking whether opening
    // succeeded.
    if (closeable != null) {
      closeable.close();
    }
  }

  /**
   * Close quietly.
   * @param closeable Closeable
   */
  private static void closeQuietly(final Closeable closeable) {
    // Only IOException is caught and logged under tag "IO"; runtime exceptions still reach the
    // caller.
    try {
      IoUtils.close(closeable);
    } catch (IOException e) {
      Log.w("IO", "Error closing input", e);
    }
  }

}
