package com.ralrobex.colorpop.domain.engine

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Shader

import com.ralrobex.colorpop.domain.model.BrushConfig
import com.ralrobex.colorpop.domain.model.BrushPreset

class BrushEngine {
    private var lastX: Float = 0f
    private var lastY: Float = 0f
    private val strokePath = Path()
    
    // Off-screen rendering buffer to constrain writes strictly to masks
    private var tempBitmap: Bitmap? = null
    private var tempCanvas: Canvas? = null
    private var activeMaskBitmap: Bitmap? = null
    
    // DST_IN constraint filter: buffered stroke pixels are kept only where the zone mask is opaque
    private val maskPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
    }

    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
    }

    private val eraserPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
        color = Color.WHITE
        xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC)
    }

    // MULTIPLY clears the canvas where the buffer is transparent, so a multiplied stroke is
    // composited from a white-backed buffer: white leaves the canvas as it is.
    private val multiplyPaint = Paint().apply {
        xfermode = PorterDuffXfermode(PorterDuff.Mode.MULTIPLY)
    }

    /**
     * Set and initialize the active mask boundary bitmap.
     */
    fun setZoneMask(mask: Bitmap?) {
        activeMaskBitmap = mask
        if (mask != null) {
            // The buffer is reallocated only when the mask size changes; a null mask keeps the
            // buffer but turns clipping off.
            if (tempBitmap == null || tempBitmap?.width != mask.width || tempBitmap?.height != mask.height) {
                tempBitmap?.recycle()
                tempBitmap = Bitmap.createBitmap(mask.width, mask.height, Bitmap.Config.ARGB_8888)
                tempCanvas = Canvas(tempBitmap!!)
            }
        }
    }

    fun startStroke(x: Float, y: Float) {
        strokePath.reset()
        strokePath.moveTo(x, y)
        lastX = x
        lastY = y
    }

    fun continueStroke(canvas: Canvas, x: Float, y: Float, config: BrushConfig, isEraser: Boolean = false) {
        // Midpoint smoothing: the last touch point becomes the control point and the segment ends
        // halfway to the new point, e.g. last (0,0), new (10,20) ends at (5,10).
        val midX = (lastX + x) / 2
        val midY = (lastY + y) / 2
        strokePath.quadTo(lastX, lastY, midX, midY)

        val activePaint = if (isEraser) {
            // SRC with opaque white overwrites pixels instead of blending; the eraser is half
            // again as wide as the brush.
            eraserPaint.strokeWidth = config.size * 1.5f
            eraserPaint
        } else {
            configurePaint(config)
        }

        drawStrokePath(canvas, activePaint, config, isEraser)

        // Restarting at the midpoint means each call draws only its own segment, which adds to
        // what the canvas already holds.
        strokePath.reset()
        strokePath.moveTo(midX, midY)
        lastX = x
        lastY = y
    }

    fun endStroke(canvas: Canvas, x: Float, y: Float, config: BrushConfig, isEraser: Boolean = false) {
        // Closes the curve with a straight line from the last midpoint to the lift point.
        strokePath.lineTo(x, y)

        val activePaint = if (isEraser) {
            eraserPaint.strokeWidth = config.size * 1.5f
            eraserPaint
        } else {
            configurePaint(config)
        }

        drawStrokePath(canvas, activePaint, config, isEraser)

        strokePath.reset()
    }

    /** Draws the current path with [activePaint], through the zone mask when one is set. */
    private fun drawStrokePath(canvas: Canvas, activePaint: Paint, config: BrushConfig, isEraser: Boolean) {
        val mask = activeMaskBitmap
        val tBmp = tempBitmap
        val tCan = tempCanvas

        // Buffer and mask are both drawn at 0,0, so clipping assumes the mask lines up with the
        // canvas origin.
        if (mask != null && tBmp != null && tCan != null) {
            val multiply = !isEraser && config.preset == BrushPreset.WATERCOLOR
            // clear buffer
            tBmp.eraseColor(if (multiply) Color.WHITE else Color.TRANSPARENT)
            
            // render active stroke to temp buffer
            tCan.drawPath(strokePath, activePaint)
            
            // apply DST_IN with mask to tightly constrain to zone boundaries
            tCan.drawBitmap(mask, 0f, 0f, maskPaint)
            if (multiply) tCan.drawColor(Color.WHITE, PorterDuff.Mode.DST_OVER)
            
            // overlay final constrained temp buffer to the main draw canvas
            canvas.drawBitmap(tBmp, 0f, 0f, if (multiply) multiplyPaint else null)
        } else {
            // default fallback
            canvas.drawPath(strokePath, activePaint)
        }
    }

    fun release() {
        tempBitmap?.recycle()
        tempBitmap = null
        tempCanvas = null
        // The mask is not recycled here; strokes draw unclipped until a new mask is set.
        activeMaskBitmap = null
    }

    private fun configurePaint(config: BrushConfig): Paint {
        // Resolve active alpha from brush parameters and its specific preset defaults
        val alpha = (config.alpha * config.preset.defaultAlpha * 255).toInt().coerceIn(1, 255)
        val c = config.color
        
        strokePaint.color = Color.argb(alpha, Color.red(c), Color.green(c), Color.blue(c))
        strokePaint.strokeWidth = config.size
        
        // Reset shader
        strokePaint.shader = null
        
        // Apply custom pattern shader if requested
        if (config.patternId != null) {
            val patBmp = PatternGenerator.getPattern(config.patternId)
            // The tiled pattern supplies the colours; paint alpha still scales them.
            strokePaint.shader = BitmapShader(patBmp, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT)
        }

        // strokePaint is reused, so a preset that sets nothing keeps the mask filter, cap and
        // xfermode left by the previous call.
        when (config.preset) {
            BrushPreset.PENCIL -> {
                strokePaint.maskFilter = null
                strokePaint.strokeCap = Paint.Cap.ROUND
                strokePaint.xfermode = null
            }
            BrushPreset.MARKER -> {
                strokePaint.maskFilter = null
                strokePaint.strokeCap = Paint.Cap.SQUARE
                strokePaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_OVER)
            }
            BrushPreset.AIRBRUSH -> {
                // Soft flow spray opacity blur effect
                strokePaint.maskFilter = BlurMaskFilter(config.size * 0.4f, BlurMaskFilter.Blur.NORMAL)
                strokePaint.strokeCap = Paint.Cap.ROUND
                strokePaint.xfermode = null
            }
            BrushPreset.CRAYON -> {
                // Chalk edges using small-scale edge blur
                strokePaint.maskFilter = BlurMaskFilter(1.5f, BlurMaskFilter.Blur.SOLID)
                strokePaint.strokeCap = Paint.Cap.ROUND
                strokePaint.xfermode = null
            }
            BrushPreset.WATERCOLOR -> {
                // Soft wet edges using normal blur, multiplied onto the canvas
                strokePaint.maskFilter = BlurMaskFilter(config.size * 0.25f, BlurMaskFilter.Blur.NORMAL)
                strokePaint.strokeCap = Paint.Cap.ROUND
                strokePaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.MULTIPLY)
            }
            else -> {}
        }

        return strokePaint
    }
}
