// Stand-in for the ad SDK's base exception.
package com.obrinex.rxbase.exceptions;

public class EcoRuntimeException extends RuntimeException {
    public EcoRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }
}
