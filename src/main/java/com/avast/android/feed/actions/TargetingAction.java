/*
 * Marks actions that can report whether they have a target.
 */
package com.avast.android.feed.actions;

public interface TargetingAction {

    boolean hasTarget();

}
