/*
 * Holds the saved artworks shown in the gallery and a loading flag.
 */
package com.ralrobex.colorpop.ui.screens.gallery

import com.ralrobex.colorpop.data.repository.SavedArtwork

data class GalleryUiState(
    val artworks: List<SavedArtwork> = emptyList(),
    val isLoading: Boolean = false
)
