/*
 * Holds only url, which stays null when the page sends none.
 */
package com.priremex.app.data_transfer_object

/**
 * A payment the page asks the app to make; fastjson fills it through its setters: a class with its properties in the body, as fastjson
 * gives a Kotlin primary constructor null for every missing key.
 */
class AliPayData {
    var url: String? = null
}
