/*
 * Part of the stand-in for the app's backend HTTP API server (see BackendServer).
 * How a route treats the caller's token (the "token" parameter, last occurrence).
 */
package backend;

public enum Access {
    /** Sign-in calls: a token is read if it is valid and ignored otherwise. */
    OPEN,
    /** Anyone may call; a token that is given but unknown is refused with 40107. */
    PUBLIC,
    /** A valid token is needed, else 40107. */
    USER
}
