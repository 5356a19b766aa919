/*
 * Declares one method that returns an HTML base path as a string.
 */
package com.allatro.plugins.helper;

public abstract interface CordovaBasePathStore {
    public abstract java.lang.String getHtmlBasePath();
}
