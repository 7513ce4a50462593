package com.talnorio.util;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * a Thread creator that names new threads with a standard prefix and running number.
 *
 */
public class BasicThreadFactory implements ThreadFactory {
    public AtomicInteger threadNumber;
    public String prefix;

    public BasicThreadFactory(String name) {

        prefix = name;
        threadNumber = new AtomicInteger();
    }

    @Override
    public Thread newThread(Runnable r) {
        // Numbering starts at 0 and is shared by every thread this factory creates, so names run
        // "prefix-0", "prefix-1" and so on.
        return new Thread(r, prefix + "-" + threadNumber.getAndIncrement());
    }
}
