/*
 * Turns an image referenced by a Uri into a square line drawing of dark strokes on a transparent
 * background. The decoded photo is fitted, with aspect ratio kept, onto a white square canvas. The
 * canvas is then converted to grayscale and run through a 3×3 Sobel edge filter. Edge strength
 * above a threshold becomes the alpha of black pixels. Intermediate bitmaps are recycled as soon
 * as their pixels have been read, and null is returned when the stream cannot be opened or
 * decoded.
 */
package com.ralrobex.colorpop.domain.engine

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.net.Uri
import java.io.InputStream
import kotlin.math.hypot

object PhotoToSketchConverter {
    fun convertUriToLineArt(context: Context, uri: Uri, targetSize: Int = 1024): Bitmap? {
        // A photo that is gone or no longer readable makes openInputStream throw; that is taken
        // as no stream.
        val inputStream: InputStream? = runCatching { context.contentResolver.openInputStream(uri) }.getOrNull()
        // use closes the stream after decoding, and the elvis returns null for both a null stream
        // and a failed decode.
        val originalBitmap = inputStream?.use { BitmapFactory.decodeStream(it) } ?: return null
        
        // Step 1: Draw workspace with white background and padding
        val squareBitmap = Bitmap.createBitmap(targetSize, targetSize, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(squareBitmap)
        canvas.drawColor(Color.WHITE)
        
        // The image is fitted into a 960px box; with the default 1024 target this leaves at least
        // a 32px white margin. For example, 1920×1080 gives scale 0.5, so the image is drawn at
        // 960×540 with left 32 and top 242.
        val borderSize = 960
        val scale = minOf(
            borderSize.toFloat() / originalBitmap.width,
            borderSize.toFloat() / originalBitmap.height
        )
        val scaledWidth = originalBitmap.width * scale
        val scaledHeight = originalBitmap.height * scale
        val left = (targetSize - scaledWidth) / 2f
        val top = (targetSize - scaledHeight) / 2f
        val destRect = RectF(left, top, left + scaledWidth, top + scaledHeight)
        
        canvas.drawBitmap(originalBitmap, null, destRect, Paint(Paint.FILTER_BITMAP_FLAG))
        // The original is recycled as soon as it has been drawn, since only squareBitmap is read
        // afterwards.
        if (!originalBitmap.isRecycled) {
            originalBitmap.recycle()
        }
        
        // Step 2: Fast Edge Detection Sketch
        val pixels = IntArray(targetSize * targetSize)
        squareBitmap.getPixels(pixels, 0, targetSize, 0, 0, targetSize, targetSize)
        squareBitmap.recycle()
        
        val grayscale = FloatArray(targetSize * targetSize)
        for (i in pixels.indices) {
            val pixel = pixels[i]
            val r = Color.red(pixel)
            val g = Color.green(pixel)
            val b = Color.blue(pixel)
            // Luminance formula
            grayscale[i] = 0.299f * r + 0.587f * g + 0.114f * b
        }
        
        val sketchPixels = IntArray(targetSize * targetSize)
        val threshold = 38f // Minimum edge magnitude drawn as a line
        
        // Edge pixels in the outer one-pixel border are skipped and keep the array's default 0,
        // which is Color.TRANSPARENT.
        for (y in 1 until targetSize - 1) {
            for (x in 1 until targetSize - 1) {
                val idx = y * targetSize + x
                
                // 3x3 neighborhood indices
                val t = idx - targetSize
                val b = idx + targetSize
                val l = idx - 1
                val r = idx + 1
                val tl = idx - targetSize - 1
                val tr = idx - targetSize + 1
                val bl = idx + targetSize - 1
                val br = idx + targetSize + 1
                
                // Calculate Sobel gradients
                val gradX = -grayscale[tl] + grayscale[tr] - 2f * grayscale[l] + 2f * grayscale[r] - grayscale[bl] + grayscale[br]
                val gradY = -grayscale[tl] - 2f * grayscale[t] - grayscale[tr] + grayscale[bl] + 2f * grayscale[b] + grayscale[br]
                
                // Uniform regions such as the white margin have zero gradient, while the boundary
                // between the margin and the photo can itself produce a line.
                val mag = hypot(gradX, gradY)
                
                if (mag > threshold) {
                    // Calculate alpha dynamically based on edge strength
                    val alpha = ((mag - threshold) * 2.2f).toInt().coerceIn(0, 255)
                    sketchPixels[idx] = Color.argb(alpha, 0, 0, 0)
                } else {
                    sketchPixels[idx] = Color.TRANSPARENT
                }
            }
        }
        
        val sketchBitmap = Bitmap.createBitmap(targetSize, targetSize, Bitmap.Config.ARGB_8888)
        sketchBitmap.setPixels(sketchPixels, 0, targetSize, 0, 0, targetSize, targetSize)
        
        return sketchBitmap
    }
}
