/*
 * Part of the stand-in for the app's backend HTTP API server (see BackendServer).
 * One API path. The returned value is written as the JSON body: a JsonElement, a Map, a List or a
 * Boolean (the app has no success envelope).
 */
package backend;

public interface Handler {
    Object handle(Request request) throws ApiError;
}
