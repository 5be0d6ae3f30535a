/*
 * Declares an empty ViewModel with no fields or methods of its own.
 */
package com.bridenex.agentx.ui.fragment

import androidx.lifecycle.ViewModel

class ForeshowViewModel : ViewModel()
