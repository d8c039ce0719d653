/*
 * Builds the site addresses the app opens and shares. Every public method ends in buildUrl, which
 * joins the site base, the language path from Urls and the caller's path with no separator added.
 * The base is read from a system property on each call, so a changed property applies to the next
 * address built. appMode is a plain mutable field shared by the send screens.
 */
package app

/**
 * The web site's addresses and the mode the app was started in.
 */
object StringUtils {
    /**
     * Example: with no property set and languagePath "/zh", buildUrl("/help") gives
     * DEFAULT_SITE_BASE + "/zh/help". A path without a leading slash runs straight into the
     * language part.
     */
    private const val DEFAULT_SITE_BASE = "https://www.site.example"

    /** Written when a share intent starts the send screens; read when sending ends. */
    @JvmField
    var appMode: AppMode = AppMode.App

    /** The Java system property app.site.base when set, else the placeholder host. */
    private val siteBase: String
        get() = System.getProperty("app.site.base") ?: DEFAULT_SITE_BASE

    /** The address of path on the site: base + Urls.languagePath + path; the root by default. */
    @JvmStatic
    @JvmOverloads
    fun buildUrl(path: String = "/"): String = siteBase + Urls.languagePath + path

    /** The same as buildUrl. */
    @JvmStatic
    @JvmOverloads
    fun webUrl(path: String = "/"): String = buildUrl(path)

    /** The same as buildUrl. */
    @JvmStatic
    @JvmOverloads
    fun getUrl(path: String = "/"): String = buildUrl(path)

    /** The same as buildUrl. */
    @JvmStatic
    @JvmOverloads
    fun websiteUrl(path: String = "/"): String = buildUrl(path)

    /** The same as buildUrl. */
    @JvmStatic
    @JvmOverloads
    fun defaultString(path: String = "/"): String = buildUrl(path)

    /** defaultString as called from Java with a defaults mask: bit 0 set leaves path at its default. */
    @JvmStatic
    fun defaultString(path: String?, defaults: Int): String =
        if (defaults and 1 != 0) defaultString() else defaultString(path!!)

    /** The text shared to recommend the app: the address of path on the site, the root by default. */
    @JvmStatic
    @JvmOverloads
    fun shareText(path: String = "/"): String = buildUrl(path)

    /** shareText as called from Java with a defaults mask: bit 0 set leaves path at its default. */
    @JvmStatic
    fun shareText(path: String?, defaults: Int): String =
        if (defaults and 1 != 0) shareText() else shareText(path!!)
}
