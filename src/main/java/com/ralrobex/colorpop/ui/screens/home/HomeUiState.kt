/*
 * Home screen state: templates, category names and the selected category, which defaults to "All".
 */
package com.ralrobex.colorpop.ui.screens.home

import com.ralrobex.colorpop.domain.model.ColoringTemplate

data class HomeUiState(
    val templates: List<ColoringTemplate> = emptyList(),
    val categories: List<String> = emptyList(),
    val selectedCategory: String = "All",
)
