package com.ralrobex.colorpop.ui.screens.gallery

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.ralrobex.colorpop.data.repository.LocalGalleryRepository
import com.ralrobex.colorpop.data.repository.SavedArtwork
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@Composable
fun GalleryScreen(onBack: () -> Unit) {
    val viewModel: GalleryViewModel = viewModel()
    val uiState by viewModel.uiState.collectAsState()
    LaunchedEffect(Unit) { viewModel.loadArtworks() }
    Surface(Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
        Column {
            Row(verticalAlignment = Alignment.CenterVertically) {
                IconButton(onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, "Back") }
                Text("My Works", style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold)
            }
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                when {
                    uiState.artworks.isNotEmpty() -> LazyVerticalGrid(GridCells.Fixed(2), Modifier.fillMaxSize()) {
                        items(uiState.artworks, key = { it.id }) { artwork ->
                            ArtworkItem(artwork) { viewModel.deleteArtwork(artwork.id) }
                        }
                    }
                    uiState.isLoading -> CircularProgressIndicator()
                    else -> Text("No saved artworks yet")
                }
            }
        }
    }
}

@Composable
private fun ArtworkItem(artwork: SavedArtwork, onDelete: () -> Unit) {
    val context = LocalContext.current
    val image by produceState<ImageBitmap?>(null, artwork.filePath) {
        // Applied on Main: loadArtworkBitmap reads on IO.
        withContext(Dispatchers.Main) {
            value = LocalGalleryRepository(context).loadArtworkBitmap(artwork.filePath)?.asImageBitmap()
        }
    }
    Card(Modifier.padding(6.dp)) {
        Box(Modifier.fillMaxWidth().aspectRatio(1f).background(Color.White)) {
            image?.let { Image(it, artwork.id, Modifier.fillMaxSize()) }
        }
        IconButton(onDelete, Modifier.align(Alignment.End)) { Icon(Icons.Default.Delete, "Delete") }
    }
}
