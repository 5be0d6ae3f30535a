/*
 * Declares an empty class; instances carry nothing beyond their type.
 */
package com.bridenex.agentx.actions

class ActionRefreshRecommand
