/*
 * Paints optional finishing layers over the given rectangle in a fixed order: paper specks, a warm
 * radial glow, star sparkles, a themed frame, then dashed symmetry guides. Later layers draw over
 * earlier ones, so a frame covers any sparkles near the edges. One Paint is reused by every layer,
 * so each step resets the style, color or shader it relies on. Sizes are written for a picture
 * 1024 units wide and multiplied by scale so they follow the rectangle's width.
 */
package com.ralrobex.colorpop.domain.engine

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RadialGradient
import android.graphics.Rect
import android.graphics.Shader

import com.ralrobex.colorpop.domain.model.ArtFrame
import com.ralrobex.colorpop.domain.model.FinishingEffects
import com.ralrobex.colorpop.domain.model.SymmetryMode

import kotlin.random.Random

object EffectsRenderer {
    /**
     * Draws active finishing effects and frames/borders onto the target canvas.
     */
    fun drawEffectsAndFrame(
        canvas: Canvas,
        rect: Rect,
        effects: FinishingEffects,
        symmetryMode: SymmetryMode = SymmetryMode.NONE,
        includeGuides: Boolean = false
    ) {
        val width = rect.width().toFloat()
        val height = rect.height().toFloat()
        val left = rect.left.toFloat()
        val top = rect.top.toFloat()
        // A 512-wide rect gives 0.5, so the 38-unit gold ring becomes 19 px. Height has no scale
        // of its own, so on a non-square rect the vertical offsets are also sized from the width.
        val scale = width / 1024f

        val paint = Paint(Paint.ANTI_ALIAS_FLAG)

        // 1. Paper / Linen Texture
        if (effects.paperTexture) {
            // Overlay subtle noise specks in black & light gray
            val random = Random(42)
            paint.style = Paint.Style.FILL
            for (i in 0 until 1500) {
                paint.color = if (i % 2 == 0) Color.BLACK else Color.LTGRAY
                // Setting color also replaces the alpha, so the alpha has to be applied after it
                // on each pass.
                paint.alpha = 18
                val x = left + random.nextFloat() * width
                val y = top + random.nextFloat() * height
                val s = 2f * scale
                // Below scale 0.5 a speck would be smaller than a pixel, so its side is kept at 1
                // px or more.
                canvas.drawRect(x, y, x + s.coerceAtLeast(1f), y + s.coerceAtLeast(1f), paint)
            }
            paint.alpha = 255
        }

        // 2. Warm Glow Lighting Filter
        if (effects.warmGlow) {
            val cx = left + width / 2f
            val cy = top + height / 2f
            val radius = width * 0.66f
            // The fill stays transparent out to 38% of the radius, then ramps to a warm orange at
            // alpha 58. CLAMP keeps that edge color beyond the radius, so on a square rect the
            // corners (about 0.71 of the width from the center) get the full tint.
            paint.shader = RadialGradient(
                cx, cy, radius,
                intArrayOf(Color.TRANSPARENT, Color.argb(58, 255, 190, 120)),
                floatArrayOf(0.38f, 1f),
                Shader.TileMode.CLAMP
            )
            canvas.drawRect(rect, paint)
            // The shader is cleared because otherwise it would override the solid colors of the
            // sparkle and frame layers.
            paint.shader = null
        }

        // 3. Sparkles Drawing
        if (effects.sparkles) {
            paint.color = Color.argb(220, 255, 255, 255)
            paint.style = Paint.Style.FILL
            // scatter some star sparkles across the picture
            val sparklesCount = 36
            for (i in 0 until sparklesCount) {
                // pseudo-random placement inside the picture rect
                val px = left + ((i * 197 + 83) % 940 + 42) * scale
                val py = top + ((i * 313 + 47) % 940 + 42) * scale
                // Star sizes cycle through 6, 10, 14 and 18 units.
                val size = (6f + (i % 4) * 4f) * scale
                
                // Draw a 4-pointed star
                val starPath = Path()
                // Each quadratic curve uses the center as its control point, so the four tips are
                // joined by inward-curving sides.
                starPath.moveTo(px, py - size)
                starPath.quadTo(px, py, px + size, py)
                starPath.quadTo(px, py, px, py + size)
                starPath.quadTo(px, py, px - size, py)
                starPath.quadTo(px, py, px, py - size)
                canvas.drawPath(starPath, paint)
            }
        }

        // 4. Themed Frames Drawing
        if (effects.frame != ArtFrame.NONE) {
            paint.style = Paint.Style.STROKE
            when (effects.frame) {
                ArtFrame.CLASSIC_GOLD -> {
                    // Draw gold outer thick ring
                    paint.color = Color.parseColor("#D97706") // Metallic Gold
                    paint.strokeWidth = 38f * scale
                    // A stroke is centered on the rectangle's edge, so an inset of 19 with a width
                    // of 38 covers 0 to 38 units from the border. The ring therefore sits flush
                    // with the outside, and the other frames use the same half-width pairing.
                    canvas.drawRect(left + 19f * scale, top + 19f * scale, left + width - 19f * scale, top + height - 19f * scale, paint)
                    // Fine bright gold interior line
                    paint.color = Color.parseColor("#FDE047") // Bright Gold Line
                    paint.strokeWidth = 6f * scale
                    canvas.drawRect(left + 42f * scale, top + 42f * scale, left + width - 42f * scale, top + height - 42f * scale, paint)
                }
                ArtFrame.POLAROID -> {
                    // Draw a wide off-white border
                    paint.color = Color.parseColor("#F8FAFC")
                    paint.strokeWidth = 44f * scale
                    canvas.drawRect(left + 22f * scale, top + 22f * scale, left + width - 22f * scale, top + height - 22f * scale, paint)
                    // Fill a thicker strip along the bottom edge
                    paint.style = Paint.Style.FILL
                    // This strip is filled in the same off-white, giving the bottom edge a 94-unit
                    // band.
                    canvas.drawRect(left, top + height - 94f * scale, left + width, top + height, paint)
                }
                ArtFrame.NEON_CYBER -> {
                    // High contrast neon pink and aqua glow lines
                    paint.color = Color.parseColor("#00F0FF") // Cyber Cyan
                    paint.strokeWidth = 14f * scale
                    canvas.drawRect(left + 16f * scale, top + 16f * scale, left + width - 16f * scale, top + height - 16f * scale, paint)
                    paint.color = Color.parseColor("#FF00E5") // Hot Pink
                    paint.strokeWidth = 6f * scale
                    canvas.drawRect(left + 32f * scale, top + 32f * scale, left + width - 32f * scale, top + height - 32f * scale, paint)
                }
                ArtFrame.WOOD -> {
                    // Draw a thick dark wooden outer border
                    paint.color = Color.parseColor("#78350F") // Dark Oak
                    paint.strokeWidth = 42f * scale
                    canvas.drawRect(left + 21f * scale, top + 21f * scale, left + width - 21f * scale, top + height - 21f * scale, paint)
                    // Carve a bronze interior border
                    paint.color = Color.parseColor("#B45309") // Bronze interior
                    paint.strokeWidth = 8f * scale
                    canvas.drawRect(left + 42f * scale, top + 42f * scale, left + width - 42f * scale, top + height - 42f * scale, paint)
                }
                else -> {}
            }
        }

        // 5. Symmetry Guides Overlay
        if (includeGuides && symmetryMode != SymmetryMode.NONE) {
            paint.style = Paint.Style.STROKE
            paint.color = Color.argb(150, 139, 92, 246) // Semi transparent Violet
            // The guide width and dash lengths are not scaled, so guides stay 2.5 px with 14 on
            // and 10 off at any picture size.
            paint.strokeWidth = 2.5f
            paint.pathEffect = DashPathEffect(floatArrayOf(14f, 10f), 0f)
            
            // Vertical guide axis
            canvas.drawLine(left + width / 2f, top, left + width / 2f, top + height, paint)
            
            // Every mode other than NONE gets the vertical axis, and only QUAD adds the horizontal
            // one.
            if (symmetryMode == SymmetryMode.QUAD) {
                // Horizontal guide axis
                canvas.drawLine(left, top + height / 2f, left + width, top + height / 2f, paint)
            }
            paint.pathEffect = null
        }
    }
}
