/*
 * Entry screen that WeChat opens with the result of a request. It hands the intent to the WeChat
 * SDK, which calls onResp, and turns a login result into a WxLoginEvent posted on EventBus for
 * whichever screen is subscribed.
 */
package com.smail.androidlibrary.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.example.basemode.event.WxLoginEvent;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * Opened by WeChat with its answer; a login answer goes out as a WxLoginEvent.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false).handleIntent(getIntent(), this);
        // The screen has no UI of its own and finishes right after handing over the intent.
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only login (SendAuth) answers are handled; other responses, such as sharing results, are
        // ignored.
        if (!(resp instanceof SendAuth.Resp)) {
            return;
        }
        // Any other error code posts nothing, so a waiting screen gets no answer for it.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                EventBus.getDefault().post(new WxLoginEvent(1, ((SendAuth.Resp) resp).code));
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                EventBus.getDefault().post(new WxLoginEvent(2, null));
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                EventBus.getDefault().post(new WxLoginEvent(3, null));
                break;
        }
    }
}
