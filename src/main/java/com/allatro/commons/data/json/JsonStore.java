package com.allatro.commons.data.json;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import androidx.collection.SimpleArrayMap;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.allatro.android.atomicfile.FileCache;
import com.allatro.commons.analytics.AnalyticsHolder;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Json store utilities that uses Gson library to serialize and deserialize data.
 */
public class JsonStore<T> {

  /** Default character set for data in Json format. */
  private static final Charset UTF8 = Charset.forName("UTF-8");

  /** Locks used to synchronize access to the assets. */
  private static final SimpleArrayMap<String, Object> locks = new SimpleArrayMap<String, Object>();

  /** File name. */
  private final String fileName;
  /** Expected type. */
  private final Type type;
  /**
   * Content provider URI to notify when there is some new content.
   */
  private final Uri notifyUri;
  /** Context. */
  private final Context context;

  /** File cache. */
  private final FileCache storage;

  /** Data version. */
  private final int version;

  /** Version upgrader. */
  private JsonUpgrader<T> upgrader;

  /** Access lock. */
  private final Object lock;
  /** Does version match. */
  private Boolean versionMatches;
  /** Is logging enabled. */
  private boolean logging;

  /**
   * @param context Context
   * @param fileName File name without extension
   * @param notifyUri Notification URI
   * @param type Data type
   * @param version Data version
   */
  public JsonStore(final Context context, final String fileName, final Type type, final Uri notifyUri, final int version) {
    this(context, fileName, type, notifyUri, version, FileCache.create(context));
  }
  /**
   * @param context Context
   * @param fileName File name without extension
   * @param notifyUri Notification URI
   * @param type Data type
   * @param version Data version
   * @param cache File cache
   */
  public JsonStore(final Context context, final String fileName, final Type type, final Uri notifyUri, final int version,
      final FileCache cache) {
    this.fileName = fileName;
    this.notifyUri = notifyUri;
    this.type = type;
    this.version = version;
    this.context = context;
    this.storage = cache;
    // Stores on the same file name share one lock object, even across instances, so their reads
    // and writes are serialized.
    this.lock = JsonStore.lockFor(fileName);
  }


  /** Gson configurer. */
  private static GsonConfigurer gsonConfigurer;
  /** Gson instance. */
  private static Gson gson;

  /**
   * Set a global configurer.
   * @param gg Configurer
   */
  public static void setGsonConfigurer(final GsonConfigurer gg) {
    // Takes effect only before the first build; after that the cached gson instance is reused.
    gsonConfigurer = gg;
  }

  /**
   * @return Gson instance lazily built with all configurations
   */
  private static Gson buildGson() {
    // Built once and cached for all stores; the date adapter goes in first, then the configurer
    // works on the same builder.
    if (gson == null) {
      // create builder
      final GsonBuilder builder = new GsonBuilder()
        .registerTypeAdapter(Date.class, new DateAdapter().nullSafe());

      // configure
      if (gsonConfigurer != null) {
        gsonConfigurer.configure(builder);
      }

      // then create
      gson = builder.create();
    }
    return gson;
  }


  /**
   * @param fileName File name
   * @return Lock for access by filename.
   */
  private static synchronized Object lockFor(final String fileName) {
    // Synchronized so that two threads can't create different locks for one name; entries stay for
    // the life of the process.
    Object stored = locks.get(fileName);
    if (stored == null) {
      stored = new Object();
      locks.put(fileName, stored);
    }
    return stored;
  }


  /**
   * @param logging the logging to set
   */
  public void setLogging(final boolean logging) {
    this.logging = logging;
  }


  /**
   * Open input for reading.
   * @param name File name
   * @return Input stream
   * @throws FileNotFoundException when no file available
   */
  private InputStream openInput(final String name) throws FileNotFoundException {
    return new FileInputStream(storage.getFile(name));
  }

  /**
   * Open output for writing.
   * @param name File name
   * @return Output stream
   * @throws FileNotFoundException when can't open
   */
  private OutputStream openOutput(final String name) throws FileNotFoundException {
    return storage.openOutput(name);
  }

  /**
   * Read version file content.
   * @return Version number
   * @throws IOException when reading/parsing fails
   */
  private int readVersion() throws IOException {
    // The version is kept in a separate "<fileName>.version" file, e.g. "prefs" gives
    // "prefs.version".
    final BufferedSource reader = Okio.buffer(Okio.source(openInput(fileName.concat(".version"))));
    try {
      return Integer.parseInt(reader.readUtf8Line());
    } finally {
      reader.close();
    }
  }

  /**
   * Check that the local version matches the schema version.
   * @return true if versions match
   * @see #version
   */
  private boolean checkVersion() {
    try {
      // A missing or non-numeric version file counts as a mismatch; the result is cached in
      // versionMatches.
      versionMatches = (readVersion() == version);
    } catch (IOException | NumberFormatException e) {
      if (logging) {
        Log.e("JsonStoreUtilities", "Can't parse version file", e);
      }
      versionMatches = false;
    }
    return versionMatches;
  }

  /**
   * Write current version to the version file.
   * @see #version
   */
  private void writeVersion() {
    // Writes only when the cached state is unknown (null) or false.
    if (versionMatches != null && versionMatches.booleanValue()) {
      return;
    }

    final BufferedSink writer;
    try {
      writer = Okio.buffer(Okio.sink(openOutput(fileName.concat(".version"))));
    } catch (FileNotFoundException e) {
      AnalyticsHolder.getAnalytics().logError("JsonStoreUtilities", new RuntimeException(
          "Cannot open version output for " + fileName, e));
      return;
    }
    try {
      writer.writeUtf8(String.valueOf(version));
      versionMatches = true;
    } catch (IOException e) {
      AnalyticsHolder.getAnalytics().logError("JsonStoreUtilities", new RuntimeException(
          "Cannot store version for " + fileName, e));
      versionMatches = false;
    } finally {
      try {
        writer.close();
      } catch (IOException e) {
        // A failed close resets the flag, so the next store tries again.
        versionMatches = false;
        AnalyticsHolder.getAnalytics().logError("JsonStoreUtilities", e);
      }
    }
  }

  /**
   * @return true if the version file exists
   */
  private boolean hasVersionFile() {
    return storage.getFile(fileName.concat(".version")).exists();
  }

  /**
   * Deletes the version file.
   */
  private void deleteVersionFile() {
    storage.delete(fileName.concat(".version"));
    // Reset to unknown, so the next store rewrites the version file.
    versionMatches = null;
  }


  /**
   * Store the specified value.
   * @param value What to store
   */
  public void store(final T value) {
    synchronized (lock) {
      OutputStreamWriter writer = null;
      try {
        try {
          writer = new OutputStreamWriter(openOutput(fileName), UTF8);
          if (logging) {
            Log.d("JsonStoreUtilities", "Store " + type.toString() + " in " + fileName + ":\n"
                + JsonStore.buildGson().toJson(value));
          }
          JsonStore.buildGson().toJson(value, writer);
          if (notifyUri != null) {
            context.getContentResolver().notifyChange(notifyUri, null, false);
          }
        } catch (IOException e) {
          AnalyticsHolder.getAnalytics().logError("JsonStoreUtilities", new RuntimeException("Problem during [" + fileName
              + "] writing", e));
          storage.delete(fileName);
        } finally {
          if (writer != null) {
            writer.close();
          }
          writeVersion();
        }

      } catch (IOException e) {
        AnalyticsHolder.getAnalytics().logError("JsonStoreUtilities", e);
      }
    }
  }

  /**
   * Delete store.
   * @return true if store was deleted, false if it did not exist
   */
  public boolean delete() {
    synchronized (lock) {
      final boolean result = storage.delete(fileName);
      deleteVersionFile();
      // Observers are notified even when nothing existed to delete.
      if (notifyUri != null) {
        context.getContentResolver().notifyChange(notifyUri, null, false);
      }
      return result;
    }
  }


  /**
   * Load store data.
   * @throws IOException in case of reading error
   * @return What was loaded
   */
  @SuppressWarnings("unchecked")
  public T load() throws IOException {
    synchronized (lock) {
      final boolean isVersionOk = checkVersion();
      if (!isVersionOk) {
        // Without an upgrader, or with no version file at all, old data is ignored and null is
        // returned.
        if (upgrader != null && hasVersionFile()) {
          T extracted = null;
          // If the version file exists but the data file doesn't, the FileNotFoundException leaves
          // load as an IOException.
          final InputStream input = openInput(fileName);
          try {
            // The upgrader gets the raw stored data and the version read again from the file.
            extracted = upgrader.upgrade(readVersion(), version, input, buildGson());
          } catch (IOException | NumberFormatException e) {
            Log.e("JsonStoreUtilities", "Failed to upgrade " + fileName, e);
          } finally {
            input.close();
          }
          if (extracted != null) {
            // Calling store while holding lock is fine because Java monitors are reentrant; it
            // also rewrites the version file, since versionMatches is false.
            store(extracted);
          }
          // On a failed upgrade nothing is stored and null is returned.
          return extracted;
        }
        return null;
      }

      InputStreamReader inputStreamReader = null;
      try {
        inputStreamReader = new InputStreamReader(openInput(fileName), UTF8);
        // Unchecked: type must describe T.
        final T res = (T) buildGson().fromJson(inputStreamReader, type);
        return res;
      } catch (FileNotFoundException exc) {
        if (logging) {
          Log.e("JsonStoreUtilities", "Data was not found at " + fileName, exc);
        }
      } finally {
        if (inputStreamReader != null) {
          inputStreamReader.close();
        }
      }
      return null;
    }
  }


  /**
   * Gson config callback for customizations.
   */
  public static interface GsonConfigurer {
    /**
     * Configure gson.
     * @param gg Builder
     */
    void configure(final GsonBuilder gg);

  }


  /**
   * SimpleDateFormat is not thread safe in Java, hence the synchronized helpers.
   * Not a typical implementation of {@link w} contract; intended
   * to be mapping gateway between "simple format" values and {@link Date} ones.
   */
  private static final class DateAdapter extends TypeAdapter<Object> {
    /** Format. */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);

    static {
      // The 'Z' in the pattern is a literal, so formatting in UTC is what keeps it true.
      dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    @Override
    public void write(final JsonWriter out, final Object value) throws IOException {
      writeDate(out, (Date) value);
    }

    @Override
    public Object read(final JsonReader in) throws IOException {
      return readDate(in);
    }


    /**
     * @param value A simple date string
     * @return {@link Date} created
     */
    private static synchronized Date parseDate(final String value) {
      try {
        // A parse failure is rethrown as IllegalArgumentException.
        return dateFormat.parse(value);
      } catch (final ParseException exc) {
        throw new IllegalArgumentException(exc);
      }
    }

    /**
     * @param date Date instance
     * @return String date representation
     */
    private static synchronized String formatDate(final Date date) {
      return dateFormat.format(date);
    }

    /**
     * @param out output writer
     * @param value date to write
     * @throws IOException in case of writing error
     */
    public void writeDate(final JsonWriter out, final Date value) throws IOException {
      out.value(formatDate(value));
    }

    /**
     * @param in input reader
     * @return a parsed date
     */
    public Date readDate(final JsonReader in) throws IOException {
      final Date date = parseDate(in.nextString());
      return date;
    }

  }

}
