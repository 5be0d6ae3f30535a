/*
 * Abstract base where subclasses supply liveApi, sharing an api from getApi(MagicSource), page
 * starting at 1, and createTime 0.
 */
package com.bridenex.agentx.source

import com.priremex.app.getApi
import rx.Observable
import sen.yuan.magic.magic_core.MagicSource

abstract class BaseData {
    var api = getApi(MagicSource)
    abstract val liveApi: Observable<String>
    var page: Int = 1
    var createTime: Long = 0
}
