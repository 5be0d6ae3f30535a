package com.bridenex.agentx.actions

/**
 * logout事件，注销。
 */
class ActionLogout
