/*
 * Checked exception for upload failures; each of its four constructors passes the message, the
 * cause, both or neither straight to Exception.
 */
package com.talnorio.server;

public class UploadingException extends Exception {

	public UploadingException(String detailMessage) {
		super(detailMessage);
	}

	public UploadingException(Throwable throwable) {
		super(throwable);
	}

	public UploadingException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public UploadingException() {
		super();
	}

}
