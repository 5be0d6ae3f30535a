/*
 * Base for sources that share an API handle, a page counter starting at 1, a creation time and a
 * subclass-supplied string stream.
 */
package com.priremex.app.source

import com.priremex.app.getApi

import rx.Observable

import sen.yuan.magic.magic_core.MagicSource

abstract class BaseData {
    var createTime: Long = 0

    var api: APIs = MagicSource.getApi()

    var page = 1

    abstract val liveApi: Observable<String>
}
