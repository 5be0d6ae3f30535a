/*
 * Empty ViewModel subclass that holds no state beyond the androidx ViewModel base.
 */
package com.priremex.app.ui.fragment

import androidx.lifecycle.ViewModel

class ForeshowViewModel : ViewModel() {

}
