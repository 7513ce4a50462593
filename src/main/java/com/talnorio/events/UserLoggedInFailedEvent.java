/*
 * Event carrying the Exception given to its constructor; it may be null, since nothing checks it.
 */
package com.talnorio.events;

public class UserLoggedInFailedEvent {

    private Exception exception;

    public UserLoggedInFailedEvent(Exception exception) {
        this.exception = exception;
    }

    public Exception getException() {
        return exception;
    }

}
