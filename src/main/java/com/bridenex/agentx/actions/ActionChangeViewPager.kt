/*
 * Immutable holder of a single color Int, assigned once by its constructor.
 */
package com.bridenex.agentx.actions

class ActionChangeViewPager {
    val color: Int

    public constructor(color: Int) {
        this.color = color
    }
}
