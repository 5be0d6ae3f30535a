/*
 * Holds the image URLs of a Taobao item page; the list stays empty until fastjson sets it.
 */
package com.priremex.app.data_transfer_object

/**
 * The item part of a Taobao detail page; fastjson fills it through its setters: a class with its properties in the body, as fastjson
 * gives a Kotlin primary constructor null for every missing key.
 */
class TaobaoItem {
    var images: List<String> = emptyList()
}
