package com.ralrobex.colorpop.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

private val ColorPopColorScheme = darkColorScheme(
    primary = AccentPurple,
    secondary = AccentTeal,
    background = DarkBackground,
    surface = DarkSurface,
    onPrimary = Color.White,
    onBackground = TextPrimary,
    onSurface = TextPrimary,
)

/** The app's one theme: dark, with the purple and teal accents the screens use. */
@Composable
fun ColorPopTheme(content: @Composable () -> Unit) {
    MaterialTheme(colorScheme = ColorPopColorScheme, content = content)
}
