/*
 * A confirm dialog that, on confirm, puts an authorisation address into the shared state object
 * and starts the in-app web view; the static show attaches a new instance to an activity.
 */
package com.priremex.app.ui.widget;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.priremex.app.R;
import com.priremex.app.source.state;
import com.priremex.app.ui.CommonWebViewActivity;

import sen.yuan.magic.magic_core.source.net.NetSource;

/**
 * Asks for the Taobao authorisation that buying and sharing need (relation_id missing). "Go"
 * opens the Taobao authorisation page in CommonWebViewActivity ("from" = 淘宝授权); its redirect
 * goes to the backend's relation-auth-app page with the user's token.
 */
public class TaobaoAuthDialog extends CommonConfirmDialog {

    public static void show(FragmentActivity activity) {
        new TaobaoAuthDialog().show(activity.getSupportFragmentManager(), "");
    }

    @Override
    protected void initContentView() {
        super.initContentView();
        bind("淘宝授权", getString(R.string.authorize_dialog_message), getString(R.string.cancel), null, "去授权", () -> {
            // The address goes through state, not the intent. Its redirect part is built at tap
            // time from the profile's taoke URL and NetSource.token, so the profile and its taoke
            // object must be non-null then.
            state.INSTANCE.setUrl("https://oauth.taobao.com/authorize?response_type=token&client_id=YOUR_CLIENT_ID&view=wap&redirect_uri="
                    + state.INSTANCE.getUserProfileData().getTaoke().getUrl() + "relation-auth-app/" + NetSource.token);
            startActivity(new Intent(getActivity(), CommonWebViewActivity.class).putExtra("from", "淘宝授权"));
        });
    }
}
