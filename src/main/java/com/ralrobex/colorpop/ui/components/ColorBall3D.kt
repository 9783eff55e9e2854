package com.ralrobex.colorpop.ui.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.unit.dp

/** A colour as a shaded ball, lit from the top left; the selected one is bigger and ringed white. */
@Composable
fun ColorBall3D(color: Int, isSelected: Boolean, onClick: () -> Unit) {
    val c = Color(color)
    Box(
        Modifier
            .size(if (isSelected) 46.dp else 40.dp)
            .clip(CircleShape)
            .selectable(selected = isSelected, onClick = onClick)
            .drawBehind {
                drawCircle(
                    Brush.radialGradient(
                        listOf(lerp(c, Color.White, 0.6f), c, lerp(c, Color.Black, 0.4f)),
                        center = Offset(size.width * 0.35f, size.height * 0.3f),
                        radius = size.minDimension * 0.8f
                    )
                )
                if (isSelected) {
                    drawCircle(Color.White, radius = size.minDimension / 2 - 1.5.dp.toPx(), style = Stroke(3.dp.toPx()))
                }
            }
    )
}

/** The selected colour when the palette lacks it (picked on the wheel, the eyedropper or the recents). */
@Composable
fun PaletteSelectorNewItem(selectedColor: Int, onColorSelected: (Int) -> Unit) {
    ColorBall3D(selectedColor, isSelected = true) { onColorSelected(selectedColor) }
}
