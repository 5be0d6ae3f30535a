/*
 * An empty ViewModel subclass that holds no state and defines no methods.
 */
package com.bridenex.agentx.ui

import androidx.lifecycle.ViewModel

class DiscoverViewModel : ViewModel() {

}
