package com.game.rxhttp

/** The preference store that HttpManager.register opens: P's LocalSpUtil. */
typealias LocalSpUtil = com.priremex.app.util.LocalSpUtil
