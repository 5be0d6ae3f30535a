// Stand-in for Alibaba Baichuan (com.alibaba.baichuan), which no registry serves: the members this project calls.
// Callers override either onSuccess form; AlibcLogin calls the three-argument one, which falls to the other.
package com.alibaba.baichuan.trade.biz.login;

public interface AlibcLoginCallback {
    default void onSuccess() {
    }

    default void onSuccess(int loginResult, String userId, String userNick) {
        onSuccess();
    }

    void onFailure(int code, String msg);
}
