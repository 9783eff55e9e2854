/*
 * Keeps the home screen's button contents as stored composable lambdas, so callers pass the same
 * lambda instance each time. The two RowScope lambdas lay out an 18 dp tinted icon, a 6 dp gap and
 * a semibold label for the Photo and My Works buttons. The third supplies a white play icon for
 * the start button.
 */
package com.ralrobex.colorpop.ui.screens.home

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AddPhotoAlternate
import androidx.compose.material.icons.filled.Collections
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.ralrobex.colorpop.ui.theme.AccentPurple
import com.ralrobex.colorpop.ui.theme.AccentTeal

/**
 * As an object, its vals are initialized once on first access and shared by every caller. The
 * RowScope receiver means the first two lambdas can only run inside a row-based slot such as a
 * Material3 button's content.
 */
object ComposableSingletonsHomeScreen {

    // Content of the "Photo" button on the home screen
    internal val photoButtonContent: @Composable RowScope.() -> Unit = {
        Icon(imageVector = Icons.Default.AddPhotoAlternate, contentDescription = "Photo", modifier
            = Modifier.size(18.dp), tint = AccentPurple)
        Spacer(modifier = Modifier.width(6.dp))
        Text(text = "Photo", fontWeight = FontWeight.SemiBold)
    }

    // Content of the "My Works" button on the home screen
    internal val myWorksButtonContent: @Composable RowScope.() -> Unit = {
        Icon(imageVector = Icons.Default.Collections, contentDescription = "My Works", modifier
            = Modifier.size(18.dp), tint = AccentTeal)
        Spacer(modifier = Modifier.width(6.dp))
        Text(text = "My Works", fontWeight = FontWeight.SemiBold)
    }

    // Icon of the start button on the home screen
    internal val startButtonIcon: @Composable () -> Unit = {
        Icon(imageVector = Icons.Default.PlayArrow, contentDescription = "Start", tint =
            Color.White)
    }
}
