/*
 * Keeps two notice counts and exposes their sum as one number.
 */
package com.priremex.app.data_transfer_object

data class NoticesData(
    var systemNUmber: Long = 0,
    var teamNumber: Long = 0
) {
    var number: Long
        get() = systemNUmber + teamNumber
        set(value) {
            // Only zero has an effect: assigning 0 clears both counts, and any other value is
            // ignored. For example, counts 3 and 2 read as 5, and after setting 0 they read as 0.
            if (value == 0L) {
                systemNUmber = 0
                teamNumber = 0
            }
        }
}
