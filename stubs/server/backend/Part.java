/*
 * Part of the stand-in for the app's backend HTTP API server (see BackendServer).
 * A file part of a multipart/form-data request, kept in memory.
 */
package backend;

public class Part {
    public final String name;
    public final String filename;
    public final String contentType;
    public final byte[] bytes;

    public Part(String name, String filename, String contentType, byte[] bytes) {
        this.name = name;
        this.filename = filename;
        this.contentType = contentType;
        this.bytes = bytes;
    }
}
