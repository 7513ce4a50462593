/*
 * Empty abstract supertype that puts the entry structs of this package under one common type.
 */
package com.talnorio.screens.folders.model;

public abstract class FolderFragmentStructBase {
}
