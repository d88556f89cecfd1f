package com.apegroup.core.exceptions;

/**
 * Checked exception that data provider calls may throw when a request cannot be made.
 */
public class ServiceException extends Exception {

    public ServiceException(String detailMessage) {
        super(detailMessage);
    }

    public ServiceException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
