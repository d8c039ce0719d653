/*
 * Request handler for a FileServer session: matches decides whether it applies, and resolve builds
 * the response.
 */
package app.nearby;

import fi.iki.elonen.NanoHTTPD;

public interface ServiceMatcher {
public boolean matches(FileServer srv, NanoHTTPD.IHTTPSession session);
public NanoHTTPD.Response resolve(FileServer srv, NanoHTTPD.IHTTPSession session);
}
