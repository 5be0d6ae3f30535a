/*
 * ViewModel with no members and no state beyond the androidx base.
 */
package com.bridenex.agentx.ui

import androidx.lifecycle.ViewModel

class RecommendViewModel : ViewModel()
