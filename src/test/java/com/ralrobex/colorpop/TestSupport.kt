package com.ralrobex.colorpop

import androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory

/**
 * Robolectric gives each test a new Application, but AndroidViewModelFactory keeps the first one
 * (and its files folder) in a static; dropped, the next view model gets this test's Application.
 */
fun resetViewModelFactory() {
    AndroidViewModelFactory::class.java.getDeclaredField("_instance").apply { isAccessible = true }.set(null, null)
}
