/*
 * Declares a ViewModel subclass with no state or behaviour of its own.
 */
package com.priremex.app.ui.fragment

import androidx.lifecycle.ViewModel

class MyTeamsViewModel : ViewModel()
