/*
 * Takes a TaskData argument, which is not declared val and so is not kept as a property.
 */
package com.priremex.app.actions

import com.priremex.app.data_transfer_object.TaskData

class ActionShowBusinessUpgrade(data: TaskData)
