package com.ralrobex.colorpop.ui.screens.home

/**
 * Selects the Pro Portrait template on tap; used by a second call-site in the home screen.
 */
internal class NestedPortraitSelectClick(
    private val onTemplateSelected: (String) -> Unit,
) : () -> Unit {
    override fun invoke() {
        // Passes a fixed id, the same one PortraitSelectClick sends.
        onTemplateSelected("pro_portrait")
    }
}
