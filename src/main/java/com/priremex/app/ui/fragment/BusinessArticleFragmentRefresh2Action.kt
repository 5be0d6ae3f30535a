package com.priremex.app.ui.fragment

/**
 * Carries the fragment through the me-data and business-type handlers of BusinessArticleFragmentRefreshAction.
 */
internal class BusinessArticleFragmentRefresh2Action(val fragment: BusinessArticleFragment)
