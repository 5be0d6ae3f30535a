package com.bridenex.agentx.actions

/**
 * Posted when the business school tab reloads its daily tasks.
 */
class ActionTaskDay
