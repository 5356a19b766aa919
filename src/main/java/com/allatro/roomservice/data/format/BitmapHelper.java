package com.allatro.roomservice.data.format;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Bitmap conversions for views that show loaded images as backgrounds.
 */
public final class BitmapHelper {

  private BitmapHelper() { }

  /**
   * The drawable is sized for the screen density of the given resources.
   */
  public static Drawable toDrawable(final Bitmap bitmap, final Resources resources) {
    return new BitmapDrawable(resources, bitmap);
  }
}
