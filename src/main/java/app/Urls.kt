/*
 * Shared state that StringUtils.buildUrl reads on every call.
 */
package app

object Urls {
    /** Inserted between the site base and every path: "" or "/zh", set from the locale at start. */
    var languagePath: String = ""
}
