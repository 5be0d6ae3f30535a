/*
 * android starts empty and stays so when the page names no package.
 */
package com.priremex.app.data_transfer_object

/**
 * The app the page asks to open (its Android package); fastjson fills it through its setters: a class with its properties in the body, as fastjson
 * gives a Kotlin primary constructor null for every missing key.
 */
class OpenAppData {
    var android: String = ""
}
