package app.nearby;

import com.system.filetransfer.bean.WebServerResponseBean;

import java.io.InputStream;
import java.util.Map;

public class FileServer extends q.a.a.a {

    public ServiceMatcher interceptor;

    public FileServer(int i) {
        super(i);
    }

    /**
     * Every response built here advertises byte-range support.
     */
    public static final q.a.a.a.o_2 createResponse(q.a.a.a.o_2.c status, String mimeType, String message) {
        q.a.a.a.o_2 response = q.a.a.a.d(status, mimeType, message);
        response.h.put("Accept-Ranges", "bytes");
        return response;
    }

    public static final q.a.a.a.o_2 notFoundResponse() {
        return createResponse(q.a.a.a.o_2.d.FORBIDDEN, "text/plain", "Error 404, file not found.");
    }

    @Override
    public q.a.a.a.o_2 g(q.a.a.a.m session) {
        // Falls back to the failed JSON when no interceptor is set, it does not match, or it
        // resolves to null.
        ServiceMatcher serviceMatcher = this.interceptor;
        if (serviceMatcher != null && serviceMatcher.matches(this, session)) {
            q.a.a.a.o_2 resolved = serviceMatcher.resolve(this, session);
            if (resolved != null) {
                return resolved;
            }
        }
        q.a.a.a.o_2 failed = q.a.a.a.e(WebServerResponseBean.Companion.getFailed().toJson());
        failed.e_4 = "application/json";
        return failed;
    }

    // Serves the stream, honouring the Range, If-Range and If-None-Match request headers.
    public final q.a.a.a.o_2 serveFile(String uri, Map<String, String> headers, String mimeType, String eTag,
                                       InputStream inputStream, long fileLen) {
        try {
            q.a.a.a.o_2.d notModified = q.a.a.a.o_2.d.NOT_MODIFIED;
            q.a.a.a.o_2 response;
            try {
                String range = headers.get("range");
                long rangeStart = 0L;
                long rangeEnd = -1L;
                if (range != null && t.w.h.C(range, "bytes=", false, 2)) {
                    // Drops the 6-character "bytes=" prefix.
                    range = range.substring(6);
                    int minus = t.w.h.j(range, '-', 0, false, 6);
                    // The dash must be past index 0. A suffix form such as "bytes=-500" is left
                    // unparsed and keeps start 0 and end -1.
                    if (minus > 0) {
                        try {
                            // start is assigned before end is parsed. For "bytes=100-", start
                            // stays 100 after the empty end fails to parse, and end stays -1,
                            // meaning through the last byte.
                            rangeStart = Long.parseLong(range.substring(0, minus));
                            rangeEnd = Long.parseLong(range.substring(minus + 1));
                        } catch (NumberFormatException e) {
                            System.out.println((Object) uri);
                            System.out.println(e);
                        }
                    }
                }
                String ifRange = headers.get("if-range");
                // An absent If-Range counts as matching; a present one must equal eTag exactly.
                boolean ifRangeMatches = ifRange == null || t.q.c.h.a(eTag, ifRange);
                String ifNoneMatch = headers.get("if-none-match");
                boolean ifNoneMatchMatches = ifNoneMatch != null
                        && (t.q.c.h.a("*", ifNoneMatch) || t.q.c.h.a(ifNoneMatch, eTag));
                if (ifRangeMatches && range != null && rangeStart >= 0L && rangeStart < fileLen) {
                    if (ifNoneMatchMatches) {
                        response = q.a.a.a.d(notModified, mimeType, "");
                        response.h.put("Accept-Ranges", "bytes");
                        response.h.put("ETag", eTag);
                    } else {
                        // Example: start 100, end 199 and fileLen 1000 give length 100 and "bytes
                        // 100-199/1000". With end -1, the range runs to byte 999, which is 900
                        // bytes.
                        long end = rangeEnd < 0L ? fileLen - 1L : rangeEnd;
                        long length = end - rangeStart + 1L;
                        // An end before the start yields an empty body instead of a negative
                        // length.
                        if (length < 0L) {
                            length = 0L;
                        }
                        // The stream is positioned at the range start before it is handed to the
                        // response.
                        inputStream.skip(rangeStart);
                        response = q.a.a.a.c(q.a.a.a.o_2.d.PARTIAL_CONTENT, mimeType, inputStream, length);
                        response.h.put("Accept-Ranges", "bytes");
                        response.h.put("Content-Length", String.valueOf(length));
                        response.h.put("Content-Range", "bytes " + rangeStart + "-" + end + "/" + fileLen);
                        response.h.put("ETag", eTag);
                    }
                } else if (ifRangeMatches && range != null && rangeStart >= fileLen) {
                    response = q.a.a.a.d(q.a.a.a.o_2.d.RANGE_NOT_SATISFIABLE, "text/plain", "");
                    response.h.put("Content-Range", "bytes */" + fileLen);
                    response.h.put("ETag", eTag);
                } else if (range == null && ifNoneMatchMatches) {
                    response = q.a.a.a.d(notModified, mimeType, "");
                    response.h.put("ETag", eTag);
                } else if (!ifRangeMatches && ifNoneMatchMatches) {
                    response = q.a.a.a.d(notModified, mimeType, "");
                    response.h.put("ETag", eTag);
                } else {
                    response = q.a.a.a.c(q.a.a.a.o_2.d.OK, mimeType, inputStream, fileLen);
                    response.h.put("Content-Length", String.valueOf(fileLen));
                    response.h.put("ETag", eTag);
                }
            } catch (Error error) {
                // Errors raised while building the response become a 403 instead of escaping.
                q.a.a.a.o_2.d forbidden = q.a.a.a.o_2.d.FORBIDDEN;
                response = q.a.a.a.d(forbidden, "text/plain", "FORBIDDEN: Reading file failed.");
                response.h.put("Accept-Ranges", "bytes");
            }
            return response;
        } catch (Throwable thrown) {
            // Checked exceptions, such as IOException from skip, leave the method unchanged
            // without a throws clause.
            throw rethrow(thrown);
        }
    }

    // Rethrows any throwable, including checked ones, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so no declaration is required. The
        // RuntimeException return type lets callers write throw rethrow(...).
        throw (T) thrown;
    }
}
