/*
 * Keeps coloring bitmaps as PNG files in app-private storage, split into two folders. One autosave
 * file per templateId is overwritten on each save, while manual saves get timestamped files that
 * are listed newest first. Every suspend function moves file work onto Dispatchers.IO.
 * SavedArtwork values are rebuilt from file names, so an artwork id is its file name without .png.
 */
package com.ralrobex.colorpop.data.repository

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LocalGalleryRepository(private val context: Context) {
    /**
     * Created on first access, then reused.
     */
    private val galleryDir: File by lazy {
        val dir = File(context.filesDir, "saved_artworks")
        if (!dir.exists()) dir.mkdirs()
        dir
    }

    private val autoSaveDir: File by lazy {
        val dir = File(context.filesDir, "autosave")
        if (!dir.exists()) dir.mkdirs()
        dir
    }

    // 自动保存（按 templateId）
    suspend fun saveAutoProgress(templateId: String, bitmap: Bitmap) = withContext(Dispatchers.IO) {
        try {
            // Same file name for a given templateId, so each save replaces the previous progress.
            val file = File(autoSaveDir, "$templateId.png")
            FileOutputStream(file).use { out ->
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, out)
            }
        } catch (_: Exception) {
            // 自动保存失败不应阻塞
        }
    }

    suspend fun loadAutoProgress(templateId: String): Bitmap? = withContext(Dispatchers.IO) {
        val file = File(autoSaveDir, "$templateId.png")
        // Null when no autosave exists; decodeFile also returns null for undecodable data.
        if (file.exists()) BitmapFactory.decodeFile(file.absolutePath) else null
    }

    fun hasAutoProgress(templateId: String): Boolean {
        return File(autoSaveDir, "$templateId.png").exists()
    }

    // 手动保存作品（存到内部目录）
    suspend fun saveArtwork(templateId: String, bitmap: Bitmap): SavedArtwork = withContext(Dispatchers.IO) {
        // Example: templateId rose saved at time 1234 gives id rose_1234 and file rose_1234.png.
        val id = "${templateId}_${System.currentTimeMillis()}"
        val file = File(galleryDir, "$id.png")
        FileOutputStream(file).use { out ->
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
        }
        SavedArtwork(id, templateId, System.currentTimeMillis(), file.absolutePath)
    }

    // 加载已保存作品列表
    suspend fun loadSavedArtworks(): List<SavedArtwork> = withContext(Dispatchers.IO) {
        // listFiles returns null for an unreadable directory, which falls through to an empty
        // list.
        galleryDir.listFiles { f -> f.extension == "png" }
            ?.sortedByDescending { it.lastModified() }
            ?.map { file ->
                val name = file.nameWithoutExtension
                val parts = name.split("_")
                // Text before the first underscore: rose_1234 gives rose, but a_b_1234 gives a.
                val templateId = parts.firstOrNull() ?: "unknown"
                SavedArtwork(name, templateId, file.lastModified(), file.absolutePath)
            } ?: emptyList()
    }

    // 加载作品 Bitmap
    suspend fun loadArtworkBitmap(filePath: String): Bitmap? = withContext(Dispatchers.IO) {
        File(filePath).takeIf { it.exists() }?.let {
            BitmapFactory.decodeFile(it.absolutePath)
        }
    }

    suspend fun deleteArtwork(id: String): Boolean = withContext(Dispatchers.IO) {
        // False when the file is missing or deletion fails.
        File(galleryDir, "$id.png").let { it.exists() && it.delete() }
    }
}
