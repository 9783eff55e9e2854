/*
 * Builds small square tile bitmaps for named fill patterns and caches each one by its id, so a
 * pattern is drawn only once. getPattern is the only entry point: it looks up the cache and, on a
 * miss, calls generatePattern. generatePattern paints a 128×128 ARGB bitmap with one recipe per
 * id. Random values come from a generator seeded with the id's hash, so the same id always yields
 * the same tile. The glitter recipes share drawGlitter, and every recipe mutates a single Paint
 * created fresh for each generation.
 */
package com.ralrobex.colorpop.domain.engine

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RadialGradient
import android.graphics.Shader
import kotlin.math.absoluteValue
import kotlin.random.Random

object PatternGenerator {
    /**
     * Holds one bitmap per id ever requested, including ids not in availablePatterns. Entries are
     * never evicted, so callers get the same Bitmap instance back and share it.
     */
    private val cache = mutableMapOf<String, Bitmap>()
    
    /**
     * Ids with a dedicated recipe; any other id passed to getPattern still renders, using the
     * watercolor wash.
     */
    val availablePatterns = listOf(
        "gold_glitter",
        "pink_glitter",
        "rainbow_glitter",
        "galaxy",
        "marble",
        "polka",
        "stripes",
        "watercolor"
    )

    /**
     * The first call for an id generates and stores the tile, and later calls return the stored
     * bitmap without redrawing.
     */
    fun getPattern(patternId: String): Bitmap {
        return cache.getOrPut(patternId) { generatePattern(patternId) }
    }

    private fun generatePattern(id: String): Bitmap {
        val size = 128
        val bmp = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bmp)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        // Seeding from String.hashCode, which is defined by its content, makes every random
        // coordinate, size and alpha repeat for a given id.
        val random = Random(id.hashCode())

        when (id) {
            "gold_glitter" -> {
                canvas.drawColor(Color.parseColor("#D97706"))
                val colors = intArrayOf(
                    Color.parseColor("#FEF08A"),
                    Color.parseColor("#F59E0B"),
                    Color.WHITE,
                    Color.parseColor("#B45309")
                )
                drawGlitter(canvas, paint, random, colors, size)
            }
            "pink_glitter" -> {
                canvas.drawColor(Color.parseColor("#DB2777"))
                val colors = intArrayOf(
                    Color.parseColor("#FBCFE8"),
                    Color.parseColor("#F472B6"),
                    Color.WHITE,
                    Color.parseColor("#9D174D")
                )
                drawGlitter(canvas, paint, random, colors, size)
            }
            "rainbow_glitter" -> {
                canvas.drawColor(Color.parseColor("#7C3AED"))
                val colors = intArrayOf(
                    Color.parseColor("#FF0080"),
                    Color.parseColor("#FFEB3B"),
                    Color.parseColor("#00E5FF"),
                    Color.parseColor("#76FF03"),
                    Color.WHITE
                )
                drawGlitter(canvas, paint, random, colors, size)
            }
            "galaxy" -> {
                canvas.drawColor(Color.parseColor("#0F172A"))
                // The gradient is centred on the tile with radius 80, so the corners (about 90
                // away) take the last stop colour through CLAMP.
                paint.shader = RadialGradient(
                    64f, 64f, 80f,
                    intArrayOf(Color.parseColor("#888B5CF6"), Color.parseColor("#4438BDF8"), Color.parseColor("#EE0F172A")),
                    null,
                    Shader.TileMode.CLAMP
                )
                canvas.drawRect(0f, 0f, size.toFloat(), size.toFloat(), paint)
                // The shader is cleared so the star circles below use paint.color instead of the
                // gradient.
                paint.shader = null
                
                val colors = intArrayOf(
                    Color.parseColor("#A855F7"),
                    Color.parseColor("#38BDF8"),
                    Color.parseColor("#F472B6"),
                    Color.WHITE
                )
                for (i in 0 until 150) {
                    paint.color = colors[i % colors.size]
                    // Alpha is set after color because assigning color also replaces alpha;
                    // nextInt(125)+130 gives 130..254.
                    paint.alpha = random.nextInt(125) + 130
                    canvas.drawCircle(
                        random.nextFloat() * size,
                        random.nextFloat() * size,
                        random.nextFloat() * 1.8f + 0.8f,
                        paint
                    )
                }
            }
            "marble" -> {
                canvas.drawColor(Color.parseColor("#F8FAFC"))
                paint.style = Paint.Style.STROKE
                paint.strokeWidth = 2.5f
                val veinColors = intArrayOf(
                    Color.parseColor("#CBD5E1"),
                    Color.parseColor("#EAB308"),
                    Color.parseColor("#94A3B8")
                )
                // Ten stroked cubic curves each run from the left edge to the right edge, with
                // control points fixed at x=42 and x=86 and random heights.
                for (i in 0 until 10) {
                    paint.color = veinColors[i % veinColors.size]
                    paint.alpha = 115
                    val path = Path()
                    // Start heights step by 14 (0, 14, … 126); end heights wrap modulo 128, e.g.
                    // i=5 gives 133 % 128 = 5.
                    path.moveTo(0f, (i * 14 % size).toFloat())
                    val cpX1 = 42f
                    val cpY1 = random.nextFloat() * size
                    val cpX2 = 86f
                    val cpY2 = random.nextFloat() * size
                    val endX = size.toFloat()
                    val endY = ((i + 2) * 19 % size).toFloat()
                    path.cubicTo(cpX1, cpY1, cpX2, cpY2, endX, endY)
                    canvas.drawPath(path, paint)
                }
            }
            "polka" -> {
                canvas.drawColor(Color.parseColor("#FCE7F3"))
                val dotColors = intArrayOf(
                    Color.parseColor("#EC4899"),
                    Color.parseColor("#8B5CF6"),
                    Color.parseColor("#06B6D4")
                )
                // Dot centres fall at 16, 48, 80 and 112 on both axes.
                for (y in 16 until size step 32) {
                    for (x in 16 until size step 32) {
                        // The colour index comes from the diagonal position, e.g. x=16, y=48 gives
                        // 64/32 = 2, then 2 % 3 = 2.
                        paint.color = dotColors[(x + y) / 32 % dotColors.size]
                        // Rows at y=48 and y=112 (odd y/32) shift 12px right to stagger the dots.
                        val offset = if ((y / 32) % 2 == 0) 0f else 12f
                        canvas.drawCircle(x + offset, y.toFloat(), 7f, paint)
                    }
                }
            }
            "stripes" -> {
                canvas.drawColor(Color.WHITE)
                paint.style = Paint.Style.STROKE
                paint.strokeWidth = 8f
                val colors = intArrayOf(
                    Color.parseColor("#F43F5E"),
                    Color.parseColor("#FB923C"),
                    Color.parseColor("#FACC15"),
                    Color.parseColor("#34D399"),
                    Color.parseColor("#38BDF8")
                )
                // Offsets from -128 to 352 step by 16; each line drops 128 px across, so starting
                // one tile width to the left lets the diagonals cover the whole square.
                var offset = -size
                while (offset < size * 2) {
                    // Using the absolute value mirrors the colours around zero: offsets -16 and 16
                    // both map to index 1.
                    paint.color = colors[(offset.absoluteValue / 16) % colors.size]
                    canvas.drawLine(
                        offset.toFloat(), 0f,
                        (offset + size).toFloat(), size.toFloat(),
                        paint
                    )
                    offset += 16
                }
            }
            else -> {
                // Watercolor wash
                canvas.drawColor(Color.parseColor("#E0F2FE"))
                // Unknown ids also land in this branch.
                val washColors = intArrayOf(
                    Color.parseColor("#38BDF8"),
                    Color.parseColor("#818CF8"),
                    Color.parseColor("#F472B6"),
                    Color.parseColor("#BAE6FD")
                )
                for (i in 0 until 24) {
                    paint.color = washColors[i % washColors.size]
                    paint.alpha = 42
                    // 24 translucent circles with radius 18..46 overlap to blend colours.
                    canvas.drawCircle(
                        random.nextFloat() * size,
                        random.nextFloat() * size,
                        random.nextFloat() * 28f + 18f,
                        paint
                    )
                }
            }
        }
        return bmp
    }

    /**
     * Draws 600 small squares cycling through colors, with side 1.5..4.5 and alpha 120..254, all
     * positioned by the shared seeded random.
     */
    private fun drawGlitter(canvas: Canvas, paint: Paint, random: Random, colors: IntArray, size: Int) {
        for (i in 0 until 600) {
            // Colour is reset at the top of every iteration, so the white set for sparkles does
            // not carry over.
            paint.color = colors[i % colors.size]
            paint.alpha = random.nextInt(135) + 120
            val cx = random.nextFloat() * size
            val cy = random.nextFloat() * size
            val starSize = random.nextFloat() * 3f + 1.5f
            canvas.drawRect(cx, cy, cx + starSize, cy + starSize, paint)
            // Every 18th square (i = 0, 18, 36, …) gets an opaque white 5px cross that overlaps
            // the square's corner.
            if (i % 18 == 0) {
                paint.color = Color.WHITE
                paint.alpha = 255
                canvas.drawRect(cx - 2f, cy, cx + 3f, cy + 1f, paint)
                canvas.drawRect(cx, cy - 2f, cx + 1f, cy + 3f, paint)
            }
        }
    }
}
