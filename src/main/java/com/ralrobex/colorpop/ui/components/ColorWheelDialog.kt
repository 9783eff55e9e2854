/*
 * Shows a color-picker dialog where a color is chosen by tapping or dragging on a gradient tableau
 * or by tapping one of 32 palette swatches. The tableau and the swatches both write into one
 * remembered integer color state, and the preview and swatch borders read it back on each
 * recomposition. The tableau's measured size is stored in a second state so that sampleTableau can
 * turn touch coordinates into hue, saturation and value. The choice reaches the caller only when
 * Done is pressed, which calls onColorSelected and then onDismiss; closing the dialog any other
 * way passes no color.
 */
package com.ralrobex.colorpop.ui.components

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import com.ralrobex.colorpop.ui.theme.DarkSurface
import com.ralrobex.colorpop.ui.theme.TextPrimary

/**
 * Opaque ARGB swatch values, converted from Long to signed Int so they compare directly with the
 * Int state. The grid reads indices row * 8 + col for 4 rows of 8, so this list must keep at least
 * 32 entries.
 */
private val KID_BOARD_COLORS = listOf(
    0xFFFF0000.toInt(),
    0xFFFF5252.toInt(),
    0xFFFF4081.toInt(),
    0xFFE040FB.toInt(),
    0xFF7C4DFF.toInt(),
    0xFF3D5AFE.toInt(),
    0xFF00B0FF.toInt(),
    0xFF00E5FF.toInt(),
    0xFF1DE9B6.toInt(),
    0xFF00E676.toInt(),
    0xFF76FF03.toInt(),
    0xFFFFEA00.toInt(),
    0xFFFFC400.toInt(),
    0xFFFF9100.toInt(),
    0xFFFF3D00.toInt(),
    0xFF8D6E63.toInt(),
    0xFFFFCDD2.toInt(),
    0xFFF8BBD0.toInt(),
    0xFFE1BEE7.toInt(),
    0xFFBBDEFB.toInt(),
    0xFFC8E6C9.toInt(),
    0xFFFFF9C4.toInt(),
    0xFFFFE0B2.toInt(),
    0xFFF5CBA7.toInt(),
    0xFFD7CCC8.toInt(),
    0xFF90A4AE.toInt(),
    0xFF546E7A.toInt(),
    0xFF3E2723.toInt(),
    0xFF1E1E24.toInt(),
    0xFF616161.toInt(),
    0xFFBDBDBD.toInt(),
    0xFFFFFFFF.toInt(),
)

@Composable
fun ColorWheelDialog(
    initialColor: Int,
    onColorSelected: (Int) -> Unit,
    onDismiss: () -> Unit,
) {
    // Without remember keys, the state keeps the first initialColor it saw, so a new initialColor
    // passed while the dialog stays composed does not reset the selection.
    val selectedColor = remember { mutableIntStateOf(initialColor) }
    // Stays IntSize.Zero until the first layout pass, and sampleTableau ignores touches while
    // either dimension is zero.
    val tableauSize = remember { mutableStateOf(IntSize.Zero) }

    // A dismiss request here only runs onDismiss, so the working selection is dropped.
    Dialog(onDismissRequest = onDismiss) {
        Surface(
            shape = RoundedCornerShape(24.dp),
            color = DarkSurface,
            tonalElevation = 8.dp,
        ) {
            Column(
                modifier = Modifier
                    .padding(20.dp)
                    .fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(
                    text = "🎨 Choose Any Color",
                    style = MaterialTheme.typography.titleLarge,
                    color = TextPrimary,
                )
                Spacer(modifier = Modifier.height(14.dp))
                // Big color tableau: tap or drag to pick. Vertical position
                // mixes brightness/saturation.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(160.dp)
                        .clip(RoundedCornerShape(16.dp))
                        .border(2.dp, Color.White.copy(alpha = 0.25f), RoundedCornerShape(16.dp))
                        .onSizeChanged { tableauSize.value = it }
                        .pointerInput(Unit) {
                            // A single tap samples the point directly, since the drag detector
                            // below only samples on move events.
                            detectTapGestures { offset ->
                                sampleTableau(tableauSize, selectedColor, offset.x, offset.y)
                            }
                        }
                        .pointerInput(Unit) {
                            // Consuming each change keeps enclosing gesture handlers from also
                            // acting on the drag, and every move re-samples the color under the
                            // finger.
                            detectDragGestures(
                                onDrag = { change, _ ->
                                    change.consume()
                                    sampleTableau(tableauSize, selectedColor, change.position.x, change.position.y)
                                },
                            )
                        },
                ) {
                    // The drawing is only a guide: the picked color is computed from coordinates
                    // in sampleTableau, not read from these pixels.
                    Canvas(modifier = Modifier.fillMaxSize()) {
                        // Hue runs from red through magenta and back to red across the width,
                        // matching the nx * 360 degree mapping, so both edges give red.
                        drawRect(
                            brush = Brush.horizontalGradient(
                                listOf(
                                    Color.Red,
                                    Color.Yellow,
                                    Color.Green,
                                    Color.Cyan,
                                    Color.Blue,
                                    Color.Magenta,
                                    Color.Red,
                                ),
                            ),
                        )
                        // The white-to-clear-to-black overlay approximates the lighter top half
                        // and darker bottom half that sampleTableau computes.
                        drawRect(
                            brush = Brush.verticalGradient(
                                colorStops = arrayOf(
                                    0.0f to Color.White.copy(alpha = 0.95f),
                                    0.5f to Color.Transparent,
                                    1.0f to Color.Black.copy(alpha = 0.92f),
                                ),
                            ),
                        )
                    }
                }
                Spacer(modifier = Modifier.height(14.dp))
                // Palette grid — one tap picks a color.
                Column(
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                    horizontalAlignment = Alignment.Start,
                ) {
                    // Four rows of eight swatches use every palette index from 0 to 31.
                    repeat(4) { row ->
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.SpaceEvenly,
                            verticalAlignment = Alignment.Top,
                        ) {
                            repeat(8) { col ->
                                val c = KID_BOARD_COLORS[row * 8 + col]
                                // Exact integer equality decides the highlight, so a color sampled
                                // from the tableau marks a swatch only if it matches that swatch's
                                // value exactly.
                                val selected = c == selectedColor.intValue
                                Box(
                                    modifier = Modifier
                                        .size(32.dp)
                                        .clip(CircleShape)
                                        .background(Color(c))
                                        .border(
                                            if (selected) 3.dp else 1.dp,
                                            if (selected) Color.White else Color.White.copy(alpha = 0.25f),
                                            CircleShape,
                                        )
                                        .clickable { selectedColor.intValue = c },
                                )
                            }
                        }
                    }
                }
                Spacer(modifier = Modifier.height(16.dp))
                // Selected color preview + done button.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    Box(
                        modifier = Modifier
                            .size(48.dp)
                            .clip(CircleShape)
                            .background(Color(selectedColor.intValue))
                            .border(2.dp, Color.White.copy(alpha = 0.6f), CircleShape),
                    )
                    // The caller receives the color before onDismiss runs.
                    Button(
                        onClick = {
                            onColorSelected(selectedColor.intValue)
                            onDismiss()
                        },
                        modifier = Modifier
                            .weight(1f)
                            .height(48.dp),
                    ) {
                        Text("Done · Color Away!")
                    }
                }
            }
        }
    }
}

/**
 * Maps a touch point on the tableau to an HSV color and stores it in selectedColor. The tableau's
 * tap and drag handlers call it with the stored size.
 */
private fun sampleTableau(
    tableauSize: MutableState<IntSize>,
    selectedColor: MutableIntState,
    x: Float,
    y: Float,
) {
    // Skips any touch that arrives before the size is known, which avoids dividing by zero.
    if (tableauSize.value.width <= 0 || tableauSize.value.height <= 0) return
    // Dragging past the edges is clamped, so for example x = 350 on a 300 px width gives nx = 1
    // and a hue of 360, which is red again.
    val nx = (x / tableauSize.value.width).coerceIn(0f, 1f)
    val ny = (y / tableauSize.value.height).coerceIn(0f, 1f)
    val hueDeg = nx * 360f
    // Top = light/pastel, middle = pure hue, bottom = dark/rich.
    val sat = if (ny < 0.5f) (ny * 2f).coerceIn(0.05f, 1f) else 1f
    // In the bottom half, value falls linearly from the middle: ny = 0.75 gives 1 - 0.25 * 1.8 =
    // 0.55, and ny = 1 gives 0.1.
    val value = if (ny < 0.5f) 1f else (1f - (ny - 0.5f) * 1.8f).coerceIn(0.08f, 1f)
    // This overload of HSVToColor returns a fully opaque ARGB int, so tableau picks always carry
    // alpha 255 like the swatches.
    selectedColor.intValue = android.graphics.Color.HSVToColor(floatArrayOf(hueDeg, sat, value))
}
