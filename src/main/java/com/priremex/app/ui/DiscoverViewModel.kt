/*
 * Declares a ViewModel subclass that adds no state or behaviour of its own.
 */
package com.priremex.app.ui

import androidx.lifecycle.ViewModel

class DiscoverViewModel : ViewModel()
