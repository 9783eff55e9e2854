package com.ralrobex.colorpop.ui.screens.home

/**
 * Selects the Pro Portrait template on tap.
 */
internal class PortraitSelectClick(
    private val onTemplateSelected: (String) -> Unit,
) : () -> Unit {
    override fun invoke() {
        // Passes a fixed id, the same one NestedPortraitSelectClick sends.
        onTemplateSelected("pro_portrait")
    }
}
