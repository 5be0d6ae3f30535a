/*
 * Lifecycle-scoped ViewModel that holds no state and defines no behavior.
 */
package com.priremex.app.ui

import androidx.lifecycle.ViewModel

class SelectionViewModel : ViewModel() {

}
