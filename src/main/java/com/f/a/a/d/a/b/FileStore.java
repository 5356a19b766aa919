package com.f.a.a.d.a.b;

import com.f.a.a.d.a.d.Config;
import com.f.a.a.d.a.d.FileInfo;
import com.f.a.a.d.core.GeneralSdkException;

import java.util.List;

/**
 * The files a synchronize reports and receives.
 */
public interface FileStore {
    List<FileInfo> getPendingFiles() throws GeneralSdkException;

    void apply(Config file) throws GeneralSdkException;
}
