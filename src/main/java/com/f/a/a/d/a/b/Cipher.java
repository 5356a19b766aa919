package com.f.a.a.d.a.b;

import com.f.a.a.d.core.GeneralSdkException;

/**
 * Opens the secure-element data of a synchronize answer and gives what is sent back with the next
 * request.
 */
public interface Cipher {
    String decrypt(String seData) throws GeneralSdkException;
}
