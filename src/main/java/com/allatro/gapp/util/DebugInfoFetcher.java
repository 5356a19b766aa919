package com.allatro.gapp.util;

import rx.Observable;

/**
 * Class responsible for gathering debug information.
 */
public interface DebugInfoFetcher {
    /**
     * Build up a string containing data to be used for debugging.
     *
     * @return a string containing debugging data
     */
    Observable<String> buildAppInfoString();
}
