/*
 * Fills a lazy list with palette entries. In pattern mode, each pattern id becomes a circular tile
 * painted with a repeating bitmap shader. Otherwise, each palette color becomes a ColorBall3D,
 * preceded by one extra entry when the selected color is not in the palette. Which entry is
 * selected follows from activePatternId and selectedColor. Clicks are only passed to the two
 * callbacks.
 */
package com.ralrobex.colorpop.ui.components

import android.graphics.BitmapShader
import android.graphics.Paint
import android.graphics.Shader
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.unit.dp

import com.ralrobex.colorpop.domain.engine.PatternGenerator
import com.ralrobex.colorpop.domain.model.FillMode
import com.ralrobex.colorpop.domain.model.Palette

/**
 * Being a LazyListScope extension, it emits items into the caller's lazy list, and no keys are
 * given, so items are tracked by position.
 */
internal fun LazyListScope.PaletteSelectorRowContent(
    selectedPalette: Palette,
    activePatternId: String?,
    selectedColor: Int,
    onColorSelected: (Int) -> Unit,
    onPatternSelected: (String) -> Unit
) {
    // A selected color outside the palette gets its own leading entry
    if (selectedPalette.fillMode != FillMode.PATTERN && activePatternId == null) {
        // An empty color list always adds this entry, since none is true for an empty list.
        if (selectedPalette.colors.none { it == selectedColor }) {
            item {
                PaletteSelectorNewItem(selectedColor, onColorSelected)
            }
        }
    }

    // A PATTERN palette with no pattern ids falls through to the color list, and the leading extra
    // entry is skipped because fillMode is still PATTERN.
    if (selectedPalette.fillMode == FillMode.PATTERN && selectedPalette.patternIds.isNotEmpty()) {
        items(
            items = selectedPalette.patternIds,
            contentType = { null }
        ) { pId ->
            val isSelected = pId == activePatternId
            // Keyed on pId, so the pattern bitmap is built again only when the id changes, not
            // when selection changes.
            val pBitmap = remember(pId) { PatternGenerator.getPattern(pId).asImageBitmap() }
            // The tile grows from 40dp to 46dp when selected and is clipped to a circle over a
            // black background.
            Box(
                modifier = Modifier
                    .size(if (isSelected) 46.dp else 40.dp)
                    .clip(CircleShape)
                    .background(Color.Black)
                    .clickable { onPatternSelected(pId) },
                contentAlignment = Alignment.TopStart
            ) {
                Canvas(modifier = Modifier.fillMaxSize()) {
                    drawIntoCanvas { canvas ->
                        val paint = Paint()

                        // This is drawn before the shader is set, so the pattern circle paints
                        // over it; its radius is half the smaller side plus 5dp, e.g. 23dp + 5dp =
                        // 28dp on a 46dp tile.
                        if (isSelected) {
                            paint.color = Color.White.toArgb()
                            canvas.nativeCanvas.drawCircle(
                                size.width / 2,
                                size.height / 2,
                                (size.minDimension / 2) + 5.dp.toPx(),
                                paint
                            )
                        }

                        paint.isAntiAlias = true
                        paint.isFilterBitmap = true
                        // REPEAT tiles the bitmap from the canvas origin when it is smaller than
                        // the circle.
                        paint.shader =
                            BitmapShader(pBitmap.asAndroidBitmap(), Shader.TileMode.REPEAT, Shader.TileMode.REPEAT)

                        canvas.nativeCanvas.drawCircle(
                            size.width / 2,
                            size.height / 2,
                            size.minDimension / 2,
                            paint
                        )

                        // The shader is cleared so that the stroke uses the 80% white color
                        // instead of the pattern.
                        if (!isSelected) {
                            paint.shader = null
                            paint.style = Paint.Style.STROKE
                            paint.strokeWidth = 2.dp.toPx()
                            paint.color = Color.White.copy(alpha = 0.8f).toArgb()
                            canvas.nativeCanvas.drawCircle(
                                size.width / 2,
                                size.height / 2,
                                size.minDimension / 2,
                                paint
                            )
                        }
                    }
                }
            }
        }
    } else {
        items(
            items = selectedPalette.colors,
            contentType = { null }
        ) { colorInt ->
            val isSelected = (activePatternId == null && colorInt == selectedColor)
            ColorBall3D(
                color = colorInt,
                isSelected = isSelected,
                onClick = { onColorSelected(colorInt) }
            )
        }
    }
}
