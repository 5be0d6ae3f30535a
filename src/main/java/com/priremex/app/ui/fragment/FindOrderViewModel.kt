/*
 * ViewModel subclass declaring no fields, methods or behaviour of its own.
 */
package com.priremex.app.ui.fragment

import androidx.lifecycle.ViewModel

class FindOrderViewModel : ViewModel()
