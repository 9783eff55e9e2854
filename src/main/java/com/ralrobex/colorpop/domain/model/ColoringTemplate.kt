package com.ralrobex.colorpop.domain.model

/**
 * Only difficulty has a default, "Medium", and it is a plain String rather than an enum.
 */
data class ColoringTemplate(
    val id: String,
    val title: String,
    val category: String,
    val assetPath: String,      // asset path of the line art
    val difficulty: String = "Medium"
)
