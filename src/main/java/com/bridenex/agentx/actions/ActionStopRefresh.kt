package com.bridenex.agentx.actions

/**
 * 去除加载UI
 */
class ActionStopRefresh
