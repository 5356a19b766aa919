/*
 * Single-method contract for sending a compressed file under a storage key.
 */
package com.allatro.android.archivarius.uploaders;

import java.io.File;

public interface Uploader {

    void upload(String key, File compressedFile);
}
