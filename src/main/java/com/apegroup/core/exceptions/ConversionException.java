package com.apegroup.core.exceptions;

/**
 * Thrown when a server answer cannot be converted into model objects.
 */
public class ConversionException extends Exception {

    public ConversionException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
