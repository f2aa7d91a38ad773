/*
 * Part of the stand-in for the app's backend HTTP API server (see BackendServer).
 * upload/upload: the "file" part is kept in memory and served back at files/NAME; the answer is
 * the app's UploadResult {filename, url}. Other calls then name the file (user/reset photo, ...).
 */
package backend;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

final class UploadApi {
    private UploadApi() {
    }

    static void register(BackendServer server) {
        server.route("upload/upload", Access.USER, new Handler() {
            @Override
            public Object handle(Request request) throws ApiError {
                Part part = request.file("file");
                if (part == null || part.bytes.length == 0) {
                    throw new ApiError(ApiError.BAD_PARAMETER, "missing file part: file");
                }
                String ext = request.param("filetype", "").toLowerCase(Locale.US);
                if (!ext.matches("[a-z0-9]{1,5}")) {
                    String filename = part.filename == null ? "" : part.filename;
                    ext = filename.substring(filename.lastIndexOf('.') + 1).toLowerCase(Locale.US);
                    if (!ext.matches("[a-z0-9]{1,5}")) {
                        ext = "bin";
                    }
                }
                StoredFile file = request.store.addUpload(request.caller().id, ext, part.bytes);
                Map<String, Object> answer = new LinkedHashMap<>();
                answer.put("filename", file.name);
                answer.put("url", request.store.url(file.name));
                return answer;
            }
        });
    }
}
