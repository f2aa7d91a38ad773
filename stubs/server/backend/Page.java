/*
 * Part of the stand-in for the app's backend HTTP API server (see BackendServer).
 * A web page a route answers with: BackendServer sends it as HTML, not as JSON.
 */
package backend;

final class Page {
    final String html;

    Page(String title, String body) {
        html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1><p>" + body + "</p></body></html>";
    }
}
