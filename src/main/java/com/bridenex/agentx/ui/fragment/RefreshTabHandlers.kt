/*
 * Fixes the Refresh2Tab guard, success and error handlers to ProductData responses under shorter
 * names.
 */
package com.bridenex.agentx.ui.fragment

import com.priremex.app.data_transfer_object.ProductData

// RefreshTabLoader's handlers are those of Refresh2TabLoader: the same first-page request of the
// same HomeTabFragment, answered the same way.
internal typealias RefreshTabGuard = Refresh2TabGuard<ProductData>
internal typealias RefreshTabSuccess = Refresh2TabSuccess<ProductData>
internal typealias RefreshTabError = Refresh2TabError<ProductData>
