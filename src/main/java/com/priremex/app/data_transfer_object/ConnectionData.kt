package com.priremex.app.data_transfer_object

/**
 * The reply of getSocial; no caller reads a field of it.
 */
class ConnectionData
