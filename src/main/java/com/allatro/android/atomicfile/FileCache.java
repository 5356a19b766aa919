package com.allatro.android.atomicfile;

import android.content.Context;
import android.util.AtomicFile;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Files of one directory that are written atomically: a write goes to a side file that replaces the
 * file only when the stream is closed, so a reader never sees half of it.
 */
public final class FileCache {
  private final File directory;

  public FileCache(final File directory) {
    this.directory = directory;
  }

  /** A cache in the app's files directory. */
  public static FileCache create(final Context context) {
    return new FileCache(context.getFilesDir());
  }

  public File getFile(final String name) {
    return new File(directory, name);
  }

  /** Opens the file for writing; closing the stream commits the new content. */
  public OutputStream openOutput(final String name) throws FileNotFoundException {
    directory.mkdirs();
    final AtomicFile file = new AtomicFile(getFile(name));
    final FileOutputStream stream;
    try {
      stream = file.startWrite();
    } catch (IOException e) {
      throw new FileNotFoundException("Cannot write " + name + ": " + e);
    }
    return new FilterOutputStream(stream) {
      private boolean closed;

      @Override
      public void write(final byte[] b, final int off, final int len) throws IOException {
        out.write(b, off, len);
      }

      @Override
      public void close() throws IOException {
        if (!closed) {
          closed = true;
          flush();
          file.finishWrite(stream);
        }
      }
    };
  }

  /** Deletes the file; true when it was there. */
  public boolean delete(final String name) {
    final boolean existed = getFile(name).exists();
    new AtomicFile(getFile(name)).delete();
    return existed;
  }
}
