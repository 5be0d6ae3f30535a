/*
 * Declares a class with no fields or methods, so an instance carries only its type.
 */
package com.priremex.app.actions

class ActionEarnBack
