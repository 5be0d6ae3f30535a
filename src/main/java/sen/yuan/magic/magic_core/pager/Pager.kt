/*
 * One untyped, process-wide slot; the receiving screen casts value to the type it expects.
 */
package sen.yuan.magic.magic_core.pager

/**
 * Hands a list to the screen that is started next, in place of intent extras.
 */
object Pager {
    var value: Any? = null
}
