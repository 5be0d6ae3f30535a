/*
 * android_target starts empty and keeps that value when the page sends no such key.
 */
package com.priremex.app.data_transfer_object

/**
 * The screen the page asks the app to open; fastjson fills it through its setters: a class with its properties in the body, as fastjson
 * gives a Kotlin primary constructor null for every missing key.
 */
class JsTarget {
    var android_target: String = ""
}
