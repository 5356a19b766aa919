package com.allatro.roomservice.model;

import android.net.Uri;

/**
 * Holds one Uri. getUri returns null until setUri is called.
 */
public class UriHolder {
  private Uri uri;

  public void setUri(Uri uri) {
    this.uri = uri;
  }

  public Uri getUri() {
    return uri;
  }  
}
