/*
 * text starts empty and stays empty when the page sends no text key.
 */
package com.priremex.app.data_transfer_object

/**
 * Text the page asks the app to copy; fastjson fills it through its setters: a class with its properties in the body, as fastjson
 * gives a Kotlin primary constructor null for every missing key.
 */
class CopyData {
    var text: String = ""
}
