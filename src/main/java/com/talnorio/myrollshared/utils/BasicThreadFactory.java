/*
 * Adds nothing to com.talnorio.util.BasicThreadFactory; the one constructor passes the name
 * straight to it.
 */
package com.talnorio.myrollshared.utils;

/**
 * The shared module's name for the app's thread factory (threads named prefix-0, prefix-1, ...).
 */
public class BasicThreadFactory extends com.talnorio.util.BasicThreadFactory {

    public BasicThreadFactory(String name) {
        super(name);
    }
}
