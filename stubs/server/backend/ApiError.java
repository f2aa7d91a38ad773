/*
 * Part of the stand-in for the app's backend HTTP API server (see BackendServer).
 * An error answer: the body {"error_code":N,"error":"..."} that MEAuthHttp.checkResultIsError turns
 * into the app's exceptions.
 */
package backend;

public class ApiError extends Exception {
    private static final long serialVersionUID = 1L;

    /** A required parameter is missing or not valid. */
    public static final int BAD_PARAMETER = 40001;
    /** The e-mail is already registered (MEEmailAlreadyExistException in the app). */
    public static final int EMAIL_REGISTERED = 40101;
    /** Sign-in with an unknown e-mail or a wrong password. */
    public static final int WRONG_PASSWORD = 40102;
    /** Password reset asked for an e-mail that has no account. */
    public static final int EMAIL_UNKNOWN = 40104;
    /** Missing or unknown token (MEAuthFailedException in the app). */
    public static final int BAD_TOKEN = 40107;
    /** The platform identity already belongs to another account, so a guest cannot be bound to it. */
    public static final int ALREADY_BOUND = 40109;
    /** The platform identity is already registered; the app then signs in with it. */
    public static final int PLATFORM_REGISTERED = 40111;
    /** No such API path. */
    public static final int NO_SUCH_API = 40400;
    /** No such user, guest or file. */
    public static final int NOT_FOUND = 40401;
    /** The stand-in failed. */
    public static final int INTERNAL = 50000;

    public final int code;

    public ApiError(int code, String message) {
        super(message);
        this.code = code;
    }
}
