/*
 * Value record linking a saved file path to its template and timestamp.
 */
package com.ralrobex.colorpop.data.repository

data class SavedArtwork(
    val id: String,
    val templateId: String,
    val timestamp: Long,
    val filePath: String
)
