/*
 * Mutable holder for one Uri, which reads null until set.
 */
package com.allatro.roomservice.providers;

import android.net.Uri;

public class BrandPackData {
  private Uri uri;

  public void setUri(Uri uri) {
    this.uri = uri;
  }

  public Uri getUri() {
    return uri;
  }  
}
