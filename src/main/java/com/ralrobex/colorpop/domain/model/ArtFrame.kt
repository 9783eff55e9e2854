/*
 * Lists the selectable artwork frames, each with a short display name.
 */
package com.ralrobex.colorpop.domain.model

enum class ArtFrame(val displayName: String) {
    NONE("None"),
    CLASSIC_GOLD("Gold"),
    POLAROID("Polaroid"),
    NEON_CYBER("Neon"),
    WOOD("Wood")
}
