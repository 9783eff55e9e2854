package com.ralrobex.colorpop.ui.screens.home

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.ralrobex.colorpop.data.repository.TemplateRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class HomeViewModel(application: Application) : AndroidViewModel(application) {

    private val allTemplates = TemplateRepository(application).getTemplates()

    private val _uiState = MutableStateFlow(
        HomeUiState(
            templates = allTemplates,
            categories = listOf("All") + allTemplates.map { it.category }.distinct(),
        )
    )
    val uiState: StateFlow<HomeUiState> = _uiState.asStateFlow()

    /** Shows only the templates of [category]; "All" shows every template. */
    fun selectCategory(category: String) {
        _uiState.value = _uiState.value.copy(
            templates = if (category == "All") allTemplates else allTemplates.filter { it.category == category },
            selectedCategory = category,
        )
    }
}
