// Stand-in for the ad SDK's exception for an option that is missing or of the wrong type.
package com.obrinex.rxbase.exceptions;

public class EcoParametersParsingException extends EcoRuntimeException {
    private final String parameterName;

    public EcoParametersParsingException(String parameterName, String className) {
        this(parameterName, className, null);
    }

    public EcoParametersParsingException(String parameterName, String className, Throwable cause) {
        super("Cannot parse '" + parameterName + "' in " + className, cause);
        this.parameterName = parameterName;
    }

    public String getParameterName() {
        return parameterName;
    }
}
