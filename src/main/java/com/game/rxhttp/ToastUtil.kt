package com.game.rxhttp

/** The toast helper the screens call as ToastUtil.toast(message, context): lib_base's. */
typealias ToastUtil = com.example.lib_base.util.ToastUtil
