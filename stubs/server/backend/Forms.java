/*
 * Part of the stand-in for the app's backend HTTP API server (see BackendServer).
 * Reads request parameters: the query string, multipart/form-data bodies (as OkHttp's
 * MultipartBuilder writes them) and application/x-www-form-urlencoded bodies. A parameter given
 * twice counts by its last occurrence, so callers read the query first and the body after it.
 */
package backend;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Turns raw request data into name-to-value maps. parseBody picks multipart or urlencoded parsing
 * from the content type. The multipart path splits the body on its boundary delimiters with byte
 * searches. Each named part goes in as a text parameter, or as a Part holding its raw bytes when
 * its disposition names a filename. Both paths write into caller-supplied maps, so a later entry
 * overwrites an earlier one with the same name.
 */
final class Forms {
    private Forms() {
    }

    /** "a=1&b=x%40y&a=2" puts a=2, b=x@y. A key without "=" gets "". */
    static void parseQuery(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            // Unlike PHP, which makes "a[]=1" an array and changes "." or a space in a name to
            // "_", this stub keeps the name exactly as sent, so "a[]" and "a.b" stay separate
            // literal keys.
            into.put(decode(key), decode(value));
        }
    }

    /**
     * Form decoding as PHP does it: "+" is a space and "%XX" a byte (UTF-8). The app appends most
     * values without encoding them, so a "%" that starts no valid escape is kept as it is.
     */
    static String decode(String s) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] in = utf8(s);
        for (int i = 0; i < in.length; i++) {
            byte b = in[i];
            if (b == '+') {
                out.write(' ');
            } else if (b == '%' && i + 2 < in.length && hex(in[i + 1]) >= 0 && hex(in[i + 2]) >= 0) {
                out.write(hex(in[i + 1]) * 16 + hex(in[i + 2]));
                i += 2;
            } else {
                out.write(b);
            }
        }
        return string(out.toByteArray(), 0, out.size());
    }

    static void parseBody(String contentType, byte[] body, Map<String, String> params,
                          Map<String, Part> files) {
        if (contentType == null || body.length == 0) {
            return;
        }
        String type = contentType.toLowerCase(Locale.US);
        if (type.startsWith("multipart/")) {
            String boundary = headerParams(contentType).get("boundary");
            if (boundary != null) {
                parseMultipart(body, boundary, params, files);
            }
        } else if (type.startsWith("application/x-www-form-urlencoded")) {
            parseQuery(string(body, 0, body.length), params);
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Map<String, String> params,
                                       Map<String, Part> files) {
        byte[] first = ascii("--" + boundary);
        byte[] delimiter = ascii("\r\n--" + boundary);
        byte[] headerEnd = ascii("\r\n\r\n");
        int pos = indexOf(body, first, 0);
        if (pos < 0) {
            return;
        }
        pos += first.length;
        while (pos + 1 < body.length && !(body[pos] == '-' && body[pos + 1] == '-')) {
            int headersStart = indexOf(body, ascii("\r\n"), pos) + 2;
            int headersEnd = indexOf(body, headerEnd, headersStart - 2);
            if (headersStart < 2 || headersEnd < 0) {
                return;
            }
            int dataStart = headersEnd + headerEnd.length;
            int dataEnd = indexOf(body, delimiter, dataStart);
            if (dataEnd < 0) {
                return;
            }
            Map<String, String> headers = new HashMap<>();
            String headerText = headersEnd > headersStart ? string(body, headersStart, headersEnd - headersStart) : "";
            for (String line : headerText.split("\r\n")) {
                int colon = line.indexOf(':');
                if (colon > 0) {
                    headers.put(line.substring(0, colon).trim().toLowerCase(Locale.US), line.substring(colon + 1).trim());
                }
            }
            Map<String, String> disposition = headerParams(headers.get("content-disposition"));
            String name = disposition.get("name");
            if (name != null) {
                if (disposition.containsKey("filename")) {
                    files.put(name, new Part(name, disposition.get("filename"), headers.get("content-type"),
                            Arrays.copyOfRange(body, dataStart, dataEnd)));
                } else {
                    params.put(name, string(body, dataStart, dataEnd - dataStart));
                }
            }
            pos = dataEnd + delimiter.length;
        }
    }

    /**
     * The ";"-separated key=value pairs of a header such as
     * {@code form-data; name="file"; filename="a.jpg"}. OkHttp writes '"', CR and LF inside quoted
     * values as %22, %0D and %0A.
     */
    private static Map<String, String> headerParams(String header) {
        Map<String, String> result = new HashMap<>();
        if (header == null) {
            return result;
        }
        int i = 0;
        int n = header.length();
        while (i < n) {
            int semi = header.indexOf(';', i);
            if (semi < 0) {
                break;
            }
            i = semi + 1;
            int eq = header.indexOf('=', i);
            if (eq < 0) {
                break;
            }
            String key = header.substring(i, eq).trim().toLowerCase(Locale.US);
            i = eq + 1;
            String value;
            if (i < n && header.charAt(i) == '"') {
                int close = header.indexOf('"', i + 1);
                if (close < 0) {
                    close = n;
                }
                value = header.substring(i + 1, close).replace("%22", "\"").replace("%0D", "\r").replace("%0A", "\n");
                i = Math.min(close + 1, n);
            } else {
                int end = header.indexOf(';', i);
                if (end < 0) {
                    end = n;
                }
                value = header.substring(i, end).trim();
                i = end;
            }
            result.put(key, value);
        }
        return result;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static int hex(byte b) {
        if (b >= '0' && b <= '9') {
            return b - '0';
        }
        if (b >= 'a' && b <= 'f') {
            return b - 'a' + 10;
        }
        if (b >= 'A' && b <= 'F') {
            return b - 'A' + 10;
        }
        return -1;
    }

    private static byte[] ascii(String s) {
        try {
            return s.getBytes("ISO-8859-1");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] utf8(String s) {
        try {
            return s.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String string(byte[] b, int offset, int length) {
        try {
            return new String(b, offset, length, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
