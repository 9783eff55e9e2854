package com.ralrobex.colorpop.ui.screens.home

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Collections
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.ralrobex.colorpop.ui.theme.AccentTeal

// Content of the "My Works" button on the home screen
internal val ComposableSingletonsHomeScreen2: @Composable RowScope.() -> Unit = {
    Icon(imageVector = Icons.Default.Collections, contentDescription = "My Works", modifier
        = Modifier.size(18.dp), tint = AccentTeal)
    Spacer(modifier = Modifier.width(6.dp))
    Text(text = "My Works", fontWeight = FontWeight.SemiBold)
}
