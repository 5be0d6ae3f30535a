package com.priremex.app.ui.fragment

/**
 * Carries the fragment through the me-data and business-type handlers of BusinessArticleFragmentRefreshAction.
 */
class BusinessArticleFragmentRefresh2Action(val fragment: BusinessArticleFragment)

// The name the business-article refresh handlers (Action4 to Action6) give this holder.
typealias BusinessArticleFragmentRefresh1 = BusinessArticleFragmentRefresh2Action
