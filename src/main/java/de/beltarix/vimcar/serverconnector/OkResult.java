/*
 * Payload-free success marker; the private constructor keeps INSTANCE the only object.
 */
package de.beltarix.vimcar.serverconnector;

/**
 * Represents a successful result.
 * <br><br>
 * this is used as a return type.
 */
public class OkResult {
    public static final OkResult INSTANCE = new OkResult();
    private OkResult() {}
}
