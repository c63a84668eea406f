/*
 * Generic bean that Jackson fills through its setters when it reads the sign-in service's JSON.
 * The payload's type comes from the type argument of the class that is read.
 */
package de.beltarix.vimcar.o2login.connector.model;

/**
 * The sign-in service's answer: a success flag, a message for the log and the payload. Read raw,
 * the payload arrives as an untyped map; subclasses such as O2OauthResponse fix its type.
 */
public class O2Response<T> {

    /**
     * A missing success key leaves this false, so an answer without the flag reads as a failure.
     */
    private boolean success;
    private String message;
    private T payload;

    /**
     * The no-arg constructor lets Jackson create instances when reading JSON.
     */
    public O2Response() {
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getPayload() {
        return payload;
    }

    public void setPayload(T payload) {
        this.payload = payload;
    }
}
