/*
 * Declares a ViewModel subclass that adds no state or behaviour of its own.
 */
package com.bridenex.agentx.ui.fragment

import androidx.lifecycle.ViewModel

class NoticesViewModel : ViewModel()
