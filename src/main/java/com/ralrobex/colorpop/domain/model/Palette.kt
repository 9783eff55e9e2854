/*
 * Bundles a named list of color ints with a fill mode (SOLID by default) and optional pattern
 * references.
 */
package com.ralrobex.colorpop.domain.model

data class Palette(
    val id: String,
    val name: String,
    val colors: List<Int>,
    val fillMode: FillMode = FillMode.SOLID,
    val patternAsset: String? = null,
    val patternIds: List<String> = emptyList()
)
