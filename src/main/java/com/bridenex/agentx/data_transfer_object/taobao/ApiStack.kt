package com.bridenex.agentx.data_transfer_object.taobao

/**
 * One entry of the "apiStack" list in a Taobao item detail reply; the app reads none of its
 * fields, only the list's presence.
 */
class ApiStack
