/*
 * Carries the HTTP status, a numeric Vimcar error code and its description from a failed server
 * response. The constructor appends a readable suffix to the message, mapping the code back to the
 * name of the matching constant by reflection.
 */
package de.beltarix.vimcar.serverconnector;

import java.lang.reflect.Field;

/**
 * Server error code (HTTP error plus Vimcar error code)
 * 
 * 
 **/
public class ServerErrorCode extends ServerError {

    private final int httpCode;

    private final int vimcarErrorCode;

    private final String vimcarErrorDescription;

    public static final int EMAIL_INVALID = 11;
    public static final int EMAIL_ALREADY_EXISTS = 13;
    public static final int EMAIL_DOES_NOT_EXIST = 15;
    public static final int PASSWORD_INSUFFICIENT_STRENGTH = 21;
    public static final int PASSWORD_CURRENT_INCORRECT = 32;
    public static final int LOGIN_FAILED = 41;
    public static final int SUBSCRIPTION_NOT_FOUND = 53;
    public static final int FORBIDDEN_NO_PERMISSION_TO_READ_USERS = 102;

    public ServerErrorCode(String msg, int httpCode, int vimcarErrorCode, String vimcarErrorDescription) {
        // Example: msg "login", httpCode 401 and code 41 give "login httpStatusCode: 401
        // vimcarErrorCode: 41=LOGIN_FAILED".
        super(msg + " " + getMsg(httpCode, vimcarErrorCode));
        this.httpCode = httpCode;
        this.vimcarErrorCode = vimcarErrorCode;
        this.vimcarErrorDescription = vimcarErrorDescription;
    }

    private static final String getMsg(int httpCode, int vimcarErrorCode) {
        return "httpStatusCode: " + httpCode + " vimcarErrorCode: " + vimcarErrorCode + "=" + getFieldName(vimcarErrorCode);
    }

    // Looks up the name of the constant with the given value, falling back to the value itself
    private static final String getFieldName(int code) {
        // Scans this class's declared fields and compares each value read statically as an Integer
        // against the code.
        Field[] fields = ServerErrorCode.class.getDeclaredFields();
        for (Field f : fields) {
            int i = 0;

            try {
                i = (Integer) f.get(null);
            } catch (Exception e) {
            }

            if (i == code) {
                return f.getName();
            }
        }
        // A code with no matching constant, such as 99, yields "99".
        return "" + code;
    }

    public int getHttpCode() {
        return httpCode;
    }

    public int getVimcarErrorCode() {
        return vimcarErrorCode;
    }

    /**
     * Resolved again on each call by the same reflective scan.
     */
    public String getVimcarErrorCodeAsName() {
        return getFieldName(vimcarErrorCode);
    }

    public String getVimcarErrorDescription() {
        return vimcarErrorDescription;
    }
}
