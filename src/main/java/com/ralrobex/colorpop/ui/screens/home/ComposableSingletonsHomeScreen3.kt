package com.ralrobex.colorpop.ui.screens.home

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

// Icon of the start button on the home screen
internal val ComposableSingletonsHomeScreen3: @Composable () -> Unit = {
    Icon(imageVector = Icons.Default.PlayArrow, contentDescription = "Start", tint =
        Color.White)
}
