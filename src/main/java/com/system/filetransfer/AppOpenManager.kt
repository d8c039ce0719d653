package com.system.filetransfer

/**
 * The app-open ad manager. Application only constructs it; nothing calls into it, so it only
 * keeps the application.
 */
class AppOpenManager(private val application: Application)
