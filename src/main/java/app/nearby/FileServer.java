/*
 * Embedded NanoHTTPD server that passes each request to an optional ServiceMatcher. It answers
 * with a JSON failure body when the matcher is absent, declines the request or resolves to null.
 * serveFile is a helper for whoever produces file responses. Given a stream, its length and an
 * entity tag, it reads the Range, If-Range and If-None-Match headers and picks a 206, 304, 416 or
 * 200 response. createResponse and notFoundResponse build fixed-length text replies that advertise
 * byte-range support.
 */
package app.nearby;

import com.system.filetransfer.bean.WebServerResponseBean;

import java.io.InputStream;
import java.util.Map;

import fi.iki.elonen.NanoHTTPD;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public class FileServer extends NanoHTTPD {

    /**
     * Not set by the constructor; while it is null every request gets the failure response.
     */
    public ServiceMatcher interceptor;

    public FileServer(int port) {
        super(port);
    }

    /**
     * Every response built here carries Accept-Ranges: bytes, telling clients they may send Range
     * requests.
     */
    public static final NanoHTTPD.Response createResponse(NanoHTTPD.Response.IStatus status, String mimeType, String message) {
        NanoHTTPD.Response response = NanoHTTPD.newFixedLengthResponse(status, mimeType, message);
        response.addHeader("Accept-Ranges", "bytes");
        return response;
    }

    public static final NanoHTTPD.Response notFoundResponse() {
        return createResponse(NanoHTTPD.Response.Status.NOT_FOUND, "text/plain", "Error 404, file not found.");
    }

    @Override
    public NanoHTTPD.Response serve(NanoHTTPD.IHTTPSession session) {
        // Read once into a local so the same matcher is used for both matches and resolve within
        // one request, even if the field is reassigned meanwhile.
        ServiceMatcher serviceMatcher = this.interceptor;
        if (serviceMatcher != null && serviceMatcher.matches(this, session)) {
            NanoHTTPD.Response resolved = serviceMatcher.resolve(this, session);
            // A matching request whose resolve yields null still falls through to the failure
            // response.
            if (resolved != null) {
                return resolved;
            }
        }
        // The single-argument NanoHTTPD factory gives status 200, so failure shows only in the
        // JSON body; the MIME type is then replaced with application/json.
        NanoHTTPD.Response failed = NanoHTTPD.newFixedLengthResponse(WebServerResponseBean.Companion.getFailed().toJson());
        failed.setMimeType("application/json");
        return failed;
    }

    // Serves the stream, honouring the Range, If-Range and If-None-Match request headers.
    public final NanoHTTPD.Response serveFile(String uri, Map<String, String> headers, String mimeType, String eTag,
                                       InputStream inputStream, long fileLen) {
        try {
            // A stream of unknown length (-1) is sent whole, as a plain 200 with no length.
            if (fileLen < 0L) {
                return NanoHTTPD.newChunkedResponse(NanoHTTPD.Response.Status.OK, mimeType, inputStream);
            }
            NanoHTTPD.Response.Status notModified = NanoHTTPD.Response.Status.NOT_MODIFIED;
            NanoHTTPD.Response response;
            try {
                String range = headers.get("range");
                long rangeStart = 0L;
                long rangeEnd = -1L;
                if (range != null && StringsKt.startsWith(range, "bytes=", false)) {
                    range = range.substring(6);
                    int minus = StringsKt.indexOf(range, '-', 0, false);
                    // The dash must follow at least one digit; a suffix form such as bytes=-500 is
                    // not parsed and leaves start 0 and end -1, so it is served from byte 0 to the
                    // end.
                    if (minus > 0) {
                        try {
                            // The start is stored before the end is parsed, so with bytes=100- the
                            // empty end part throws and start 100 with end -1 remain;
                            // bytes=0-99,200-299 likewise keeps only start 0.
                            rangeStart = Long.parseLong(range.substring(0, minus));
                            rangeEnd = Long.parseLong(range.substring(minus + 1));
                        } catch (NumberFormatException e) {
                            System.out.println(uri);
                            System.out.println(e);
                        }
                    }
                }
                String ifRange = headers.get("if-range");
                // An absent If-Range counts as a match; otherwise it must equal the entity tag
                // exactly.
                boolean ifRangeMatches = ifRange == null || Intrinsics.areEqual(eTag, ifRange);
                String ifNoneMatch = headers.get("if-none-match");
                boolean ifNoneMatchMatches = ifNoneMatch != null
                        && (Intrinsics.areEqual("*", ifNoneMatch) || Intrinsics.areEqual(ifNoneMatch, eTag));
                // range stays non-null whenever a Range header is present, whatever its unit, so
                // this branch runs for any such header whose start lies inside the stream.
                if (ifRangeMatches && range != null && rangeStart >= 0L && rangeStart < fileLen) {
                    // A matching If-None-Match wins over the range and yields an empty 304.
                    if (ifNoneMatchMatches) {
                        response = NanoHTTPD.newFixedLengthResponse(notModified, mimeType, "");
                        response.addHeader("Accept-Ranges", "bytes");
                        response.addHeader("ETag", eTag);
                    } else {
                        // Example: start 100, end 199 and fileLen 1000 give length 100 and "bytes
                        // 100-199/1000". With end -1, the range runs to byte 999, which is 900
                        // bytes.
                        // An end past the last byte is clamped to it.
                        long end = rangeEnd < 0L ? fileLen - 1L : Math.min(rangeEnd, fileLen - 1L);
                        long length = end - rangeStart + 1L;
                        // An end before the start, as in start 500 and end 100, gives -399, which
                        // is raised to 0.
                        if (length < 0L) {
                            length = 0L;
                        }
                        // The stream is positioned at the range start before it is handed to the
                        // response.
                        // skip may move fewer bytes than asked, so it is repeated; a read steps
                        // over a byte where skip moves none.
                        long skipped = 0L;
                        while (skipped < rangeStart) {
                            long step = inputStream.skip(rangeStart - skipped);
                            // A read of -1 means the stream ended before the range start, so the
                            // loop stops there.
                            if (step <= 0L && inputStream.read() < 0) break;
                            skipped += step > 0L ? step : 1L;
                        }
                        response = NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.PARTIAL_CONTENT, mimeType, inputStream, length);
                        response.addHeader("Accept-Ranges", "bytes");
                        response.addHeader("Content-Length", String.valueOf(length));
                        response.addHeader("Content-Range", "bytes " + rangeStart + "-" + end + "/" + fileLen);
                        response.addHeader("ETag", eTag);
                    }
                } else if (ifRangeMatches && range != null && rangeStart >= fileLen) {
                    response = NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.RANGE_NOT_SATISFIABLE, "text/plain", "");
                    response.addHeader("Content-Range", "bytes */" + fileLen);
                    response.addHeader("ETag", eTag);
                } else if (range == null && ifNoneMatchMatches) {
                    response = NanoHTTPD.newFixedLengthResponse(notModified, mimeType, "");
                    response.addHeader("ETag", eTag);
                } else if (!ifRangeMatches && ifNoneMatchMatches) {
                    response = NanoHTTPD.newFixedLengthResponse(notModified, mimeType, "");
                    response.addHeader("ETag", eTag);
                } else {
                    // Every other case sends the whole stream with 200, including a Range request
                    // whose If-Range did not match.
                    response = NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, mimeType, inputStream, fileLen);
                    response.addHeader("Content-Length", String.valueOf(fileLen));
                    response.addHeader("ETag", eTag);
                }
            } catch (Error error) {
                NanoHTTPD.Response.Status forbidden = NanoHTTPD.Response.Status.FORBIDDEN;
                response = NanoHTTPD.newFixedLengthResponse(forbidden, "text/plain", "FORBIDDEN: Reading file failed.");
                response.addHeader("Accept-Ranges", "bytes");
            }
            return response;
        } catch (Throwable thrown) {
            // The throwable is passed on unchanged, so checked exceptions reach NanoHTTPD without
            // a throws clause.
            throw rethrow(thrown);
        }
    }

    // Rethrows any throwable, including checked ones, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Erasure makes the cast a no-op, so the original object is thrown; the declared return
        // type lets callers write throw rethrow(...) and end the path.
        throw (T) thrown;
    }
}
