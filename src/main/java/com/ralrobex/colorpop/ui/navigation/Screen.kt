/*
 * Maps each navigation destination to a route string; the Canvas pattern's templateId placeholder
 * is filled by createRoute.
 */
package com.ralrobex.colorpop.ui.navigation

sealed class Screen(val route: String) {
    object Home : Screen("home")
    object Gallery : Screen("gallery")
    object Canvas : Screen("canvas/{templateId}") {
        fun createRoute(templateId: String) = "canvas/$templateId"
    }
}
