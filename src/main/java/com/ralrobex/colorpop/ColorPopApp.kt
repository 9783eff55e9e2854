/*
 * Builds the root of the UI inside ColorPopTheme: a full-screen Box holding a NavHost for home,
 * gallery and canvas, with an update overlay drawn above it whenever availableUpdate is non-null.
 * Four remembered state holders carry the update state. One LaunchedEffect fills availableUpdate,
 * and the holders, the coroutine scope and the context all go to UpdateSurface. Home opens either
 * the gallery or the canvas, passing a template id in the route. The gallery and the canvas go
 * back by popping the stack.
 */
package com.ralrobex.colorpop

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import com.ralrobex.colorpop.data.updater.UpdateChecker
import com.ralrobex.colorpop.data.updater.UpdateInfo
import com.ralrobex.colorpop.ui.navigation.Screen
import com.ralrobex.colorpop.ui.screens.canvas.CanvasScreen
import com.ralrobex.colorpop.ui.screens.gallery.GalleryScreen
import com.ralrobex.colorpop.ui.screens.home.HomeScreen
import com.ralrobex.colorpop.ui.theme.ColorPopTheme
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The app's root: the theme, the navigation between home, gallery and canvas, and the update
 * card, shown over everything while a newer release is known.
 */
@Composable
fun ColorPopApp() {
    ColorPopTheme {
        val context = LocalContext.current
        val scope = rememberCoroutineScope()
        // These holders sit above the NavHost, so moving between screens resets neither them nor
        // the overlay. Setting availableUpdate back to null is what hides the overlay.
        val availableUpdate = remember { mutableStateOf<UpdateInfo?>(null) }
        val isDownloading = remember { mutableStateOf(false) }
        val downloadProgress = remember { mutableFloatStateOf(0f) }
        val downloadError = remember { mutableStateOf<String?>(null) }
        // Keyed on Unit, the check runs once while this composable stays composed. checkForUpdate
        // yields null on any failure or when nothing newer exists, and then the overlay never
        // shows.
        LaunchedEffect(Unit) {
            // The check runs on IO; its answer is applied on Main.
            withContext(Dispatchers.Main) { availableUpdate.value = UpdateChecker.checkForUpdate(context) }
        }

        Box(
            Modifier
                .fillMaxSize()
                .background(MaterialTheme.colorScheme.background)
        ) {
            val navController = rememberNavController()
            // Only the NavHost takes safeDrawingPadding; the overlay below is its sibling and
            // still spans the whole window.
            NavHost(
                navController = navController,
                startDestination = Screen.Home.route,
                modifier = Modifier.safeDrawingPadding()
            ) {
                composable(Screen.Home.route) {
                    HomeScreen(
                        onTemplateSelected = { navController.navigate(Screen.Canvas.createRoute(it)) },
                        onOpenGallery = { navController.navigate(Screen.Gallery.route) }
                    )
                }
                composable(Screen.Gallery.route) {
                    GalleryScreen(onBack = { navController.popBackStack() })
                }
                // The route carries templateId as a string, and orEmpty means CanvasScreen always
                // receives a non-null String.
                composable(
                    Screen.Canvas.route,
                    arguments = listOf(navArgument("templateId") { type = NavType.StringType })
                ) { entry ->
                    CanvasScreen(
                        templateId = entry.arguments?.getString("templateId").orEmpty(),
                        onBack = { navController.popBackStack() }
                    )
                }
            }

            // Declared after the NavHost in the same Box, so it is drawn on top: a 60% black scrim
            // with 24 dp padding and the card centred.
            availableUpdate.value?.let { update ->
                Box(
                    Modifier
                        .fillMaxSize()
                        .background(Color.Black.copy(alpha = 0.6f))
                        .padding(24.dp),
                    contentAlignment = Alignment.Center
                ) {
                    UpdateSurface(update, isDownloading, downloadProgress, downloadError, availableUpdate, scope, context)
                }
            }
        }
    }
}
