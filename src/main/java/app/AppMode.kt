/*
 * StringUtils.appMode holds which of these two start paths is current.
 */
package app

/** How the app was started: from its own screens (App) or by another app's share (ShareExtension). */
enum class AppMode {
    App,
    ShareExtension
}
