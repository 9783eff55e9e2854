package com.ralrobex.colorpop.ui.theme

import androidx.compose.ui.graphics.Color

val DarkBackground = Color(0xFF12131A)
val DarkSurface = Color(0xFF1E202A)
val TextPrimary = Color(0xFFF3F4F6)
val AccentPurple = Color(0xFFA855F7)
val AccentTeal = Color(0xFF2DD4BF)
