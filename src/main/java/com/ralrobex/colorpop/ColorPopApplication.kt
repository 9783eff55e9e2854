/*
 * Application subclass whose startup only runs the default platform initialisation.
 */
package com.ralrobex.colorpop

import android.app.Application

class ColorPopApplication : Application() {
    override fun onCreate() {
        super.onCreate()
    }
}
