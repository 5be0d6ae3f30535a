/*
 * Declares a ViewModel subclass that holds no state or methods.
 */
package com.priremex.app.ui.fragment

import androidx.lifecycle.ViewModel

class RecommendTabViewModel : ViewModel(){
    
}
