package com.priremex.app.ui.fragment

/**
 * RefreshTask checks this value, and only TYPE_MATERIAL selects materialType.
 */
const val TYPE_MATERIAL=1000
const val TYPE_TEAM_BUY=2000
