/*
 * Fills a lazy grid from HomeUiState, one TemplateGridItem per template whose click passes its id
 * to the callback.
 */
package com.ralrobex.colorpop.ui.screens.home

import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.runtime.State
import androidx.compose.runtime.remember

/**
 * Builds the grid body: one [TemplateGridItem] per template, each selecting its
 * template's id when clicked.
 */
internal class TemplateGridContent(
    private val uiState: State<HomeUiState>,
    private val onTemplateSelected: (String) -> Unit,
) : (LazyGridScope) -> Unit {
    override fun invoke(lazyVerticalGrid: LazyGridScope) {
        // Capturing the list once keeps item lookups consistent with the count given to items.
        val templates = uiState.value.templates
        lazyVerticalGrid.items(
            count = templates.size,
            contentType = {
                null
            },
        ) { index ->
            val template = templates[index]
            // Keyed remember reuses the click lambda until the callback or template changes.
            TemplateGridItem(
                template = template,
                onClick = remember(onTemplateSelected, template) {
                    { onTemplateSelected(template.id) }
                },
            )
        }
    }
}
