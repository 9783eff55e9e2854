/*
 * Loads saved artworks from a local repository into a read-only state flow and deletes them by id.
 * A load raises isLoading, fetches, then publishes the list; a delete triggers a fresh load.
 */
package com.ralrobex.colorpop.ui.screens.gallery

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.ralrobex.colorpop.data.repository.LocalGalleryRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class GalleryViewModel(application: Application) : AndroidViewModel(application) {

    private val galleryRepo = LocalGalleryRepository(application)

    private val _uiState = MutableStateFlow(GalleryUiState())
    val uiState: StateFlow<GalleryUiState> = _uiState.asStateFlow()

    fun loadArtworks() {
        viewModelScope.launch {
            // copy keeps the current list on screen while the new load runs.
            _uiState.value = _uiState.value.copy(isLoading = true)
            val artworks = galleryRepo.loadSavedArtworks()
            // Builds a fresh state instead of copying, setting both fields at once.
            _uiState.value = GalleryUiState(artworks = artworks, isLoading = false)
        }
    }

    fun deleteArtwork(id: String) {
        viewModelScope.launch {
            galleryRepo.deleteArtwork(id)
            // Reloads only after the delete call returns; loadArtworks launches its own coroutine.
            loadArtworks() // Refresh
        }
    }
}
