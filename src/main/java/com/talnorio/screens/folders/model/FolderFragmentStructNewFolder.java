/*
 * Holds no fields; the entry is identified solely by its class.
 */
package com.talnorio.screens.folders.model;

public class FolderFragmentStructNewFolder extends FolderFragmentStructBase {

    public FolderFragmentStructNewFolder() {
    }
}
