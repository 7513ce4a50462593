/*
 * Event signalling that the whole folder list was just replaced.
 */
package com.talnorio.talnorio.events;

public class FoldersUpdated {

    public FoldersUpdated(){}

}
