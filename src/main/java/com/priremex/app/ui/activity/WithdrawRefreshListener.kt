/*
 * Gives the withdraw load handlers their host WithdrawActivity through getOwner.
 */
package com.priremex.app.ui.activity

interface WithdrawRefreshListener {
    /**
     * 获取宿主Activity
     * @return WithdrawActivity
     */
    fun getOwner(): WithdrawActivity
}
