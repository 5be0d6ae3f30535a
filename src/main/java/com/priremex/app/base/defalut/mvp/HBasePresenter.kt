package com.priremex.app.base.defalut.mvp

/** The request side of an MVP pair; it reports to mView. */
abstract class HBasePresenter<V : HBaseView>(@JvmField protected val mView: V)
