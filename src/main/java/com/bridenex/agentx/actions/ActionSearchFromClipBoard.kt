/*
 * Declares a class with an empty body and no fields.
 */
package com.bridenex.agentx.actions

class ActionSearchFromClipBoard {
}
