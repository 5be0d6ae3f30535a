// Stand-in for JD Kepler (com.kepler.jd), which no registry serves: the members this project calls.
package com.kepler.jd.Listener;

public interface OpenAppAction {
    int OpenAppAction_start = 0;
    int OpenAppAction_result_NoJDAPP = 1;
    int OpenAppAction_result_NoJDAPPSupportAPI = 2;
    int OpenAppAction_result_NetError = 3;
    int OpenAppAction_result_ItemNull = 4;
    int OpenAppAction_result_Fail = 5;

    void onStatus(int status, String url);
}
