// Stand-in for Alibaba Baichuan (com.alibaba.baichuan), which no registry serves: the members this project calls.
// There is no Taobao login here: showLogin fails unless a test has set `answer` itself.
package com.alibaba.baichuan.trade.biz.login

class AlibcLogin private constructor() {
    class Session(val topAuthCode: String = "", val topAccessToken: String = "")

    /** The session that showLogin gives on success. Null (failure) unless a test sets it. */
    var answer: Session? = null

    var session = Session()
        private set

    fun showLogin(callback: AlibcLoginCallback) {
        val answer = answer ?: return callback.onFailure(-1, "Taobao login not available")
        session = answer
        callback.onSuccess(0, null, null)
    }

    fun logout(callback: () -> Unit) {
        session = Session()
        callback()
    }

    companion object {
        private val instance = AlibcLogin()

        @JvmStatic
        fun getInstance() = instance
    }
}
