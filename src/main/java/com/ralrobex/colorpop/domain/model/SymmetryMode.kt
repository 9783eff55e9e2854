/*
 * Lists three symmetry modes, each with a short text label.
 */
package com.ralrobex.colorpop.domain.model

enum class SymmetryMode(val label: String) {
    NONE("Off"),
    HORIZONTAL("Mirror"),
    QUAD("4-Way")
}
