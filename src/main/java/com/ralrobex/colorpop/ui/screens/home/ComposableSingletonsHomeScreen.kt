package com.ralrobex.colorpop.ui.screens.home

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

/**
 * Holds each home-screen content block as one shared instance for reuse.
 */
object ComposableSingletonsHomeScreen {

    internal val lambda1: @Composable RowScope.() -> Unit = ComposableSingletonsHomeScreen1

    internal val lambda2: @Composable RowScope.() -> Unit = ComposableSingletonsHomeScreen2

    internal val lambda3: @Composable () -> Unit = ComposableSingletonsHomeScreen3
}
