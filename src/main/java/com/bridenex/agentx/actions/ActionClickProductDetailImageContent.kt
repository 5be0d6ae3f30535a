/*
 * Immutable holder of a single position Int, assigned once by its constructor.
 */
package com.bridenex.agentx.actions

class ActionClickProductDetailImageContent {
    val position: Int
    constructor(position: Int){
        this.position = position
    }
}
