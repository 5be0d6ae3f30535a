/*
 * Short names for the generic HomeTabOneRefresh handler classes bound to the item and portal
 * response types, so the refresh chain can name its handlers without repeating the type arguments.
 */
package com.bridenex.agentx.ui.fragment

import com.priremex.app.data_transfer_object.PortalData
import com.priremex.app.data_transfer_object.ProductData

// HomeTabOneRefreshTask (first page of home items) and the RefreshSuccessAction that chains the portal
// request are the owners the HomeTabOneRefresh* handlers name: the task, then its items response
// (outer.outer.fragment is RefreshSuccessAction.outer.fragment, the HomeTabOneFragment).
typealias RefreshItemsNextAction = HomeTabOneRefreshGuardAction<ProductData>
typealias RefreshPortalNextAction = HomeTabOneRefreshGuardCheckAction<PortalData>
typealias RefreshPortalSuccessAction = HomeTabOneRefreshSuccessAction<PortalData>
typealias RefreshPortalErrorAction = HomeTabOneRefreshErrorAction<PortalData>
