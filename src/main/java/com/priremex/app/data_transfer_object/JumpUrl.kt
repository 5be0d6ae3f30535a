/*
 * Both levels start filled, so apis.httpsDescUrl reads as empty text when the page leaves out
 * these keys.
 */
package com.priremex.app.data_transfer_object

/**
 * The links of a Taobao detail page; fastjson fills it through its setters: a class with its properties in the body, as fastjson
 * gives a Kotlin primary constructor null for every missing key.
 */
class JumpUrl {
    var apis: Apis = Apis()

    class Apis {
        var httpsDescUrl: String = ""
    }
}
