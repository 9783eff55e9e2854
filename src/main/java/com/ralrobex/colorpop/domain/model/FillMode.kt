/*
 * Enumerates three fill modes: solid, radial gradient and pattern.
 */
package com.ralrobex.colorpop.domain.model

enum class FillMode {
    SOLID,
    RADIAL_GRADIENT,
    PATTERN
}
