/*
 * Wraps a plain Runnable with a mutable priority that PriorityExecutor reads when it wraps the
 * task. getPriority unboxes the Integer, so a null priority throws when the executor reads it.
 */
package com.talnorio.util;

public class PriorityRunnable implements PriorityExecutor.Important, Runnable {

    private Runnable runnable;
    private Integer priority;

    public PriorityRunnable(Runnable runnable, Integer priority) {
        this.runnable = runnable;
        setPriority(priority);
    }

    @Override
    public void run() {
        runnable.run();
    }

    @Override
    public int getPriority() {
        return priority;
    }

    public void setPriority(Integer priority) {
        this.priority = priority;
    }
}
