package com.allatro.gapp.util;

import java.io.File;

import rx.Observable;

/**
 * Class responsible for providing the compendium HTML base directory.
 */

public interface CompendiumUtility {
    /**
     * Constructs a new {@link Observable} to observe the compendium HTML base directory.
     *
     * @return Observable stream of the File
     */
    Observable<File> getCompendiumHtmlBaseDir(final CompendiumUtilityImpl.CompendiumDownloadModel model);


}
