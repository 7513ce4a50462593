package com.talnorio.myrollshared.utils;

/**
 * The shared module's name for com.talnorio.util.BasicThreadFactory (threads named prefix-N).
 */
public class BasicThreadFactory extends com.talnorio.util.BasicThreadFactory {

    public BasicThreadFactory(String name) {
        super(name);
    }
}
