/*
 * Empty ViewModel with no state or behavior of its own.
 */
package com.priremex.app.ui

import androidx.lifecycle.ViewModel

class MaterialViewModel : ViewModel()
