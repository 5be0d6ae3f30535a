/*
 * It starts with an empty cursor, so callers must set next before each request.
 */
package com.priremex.app.rxinput

/** Query of RxApiSource.withdrawRecord: next is the page cursor, "1" for the first page. */
class WithDrawRecInput {
    var next: String = ""
}
