/*
 * Sends login requests and image shares to WeChat through one lazily created IWXAPI. Every public
 * entry first calls checkWxInstalled, which builds and registers the API on first use, then shows
 * a toast and stops when the app is not installed. Only after that check may wxApi be used.
 */
package com.example.basemode.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WxShareHelper {

    private static IWXAPI wxApi;

    /**
     * Creates the API once, with the context from the first call, and registers the app id at
     * once; later calls return the same instance whatever context they pass.
     */
    private static IWXAPI getWxApi(Context context) {
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID", false);
            wxApi.registerApp("YOUR_WX_APP_ID");
        }
        return wxApi;
    }

    public static void sendLoginRequest(Context context) {
        if (!checkWxInstalled(context)) {
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "sampleapp";
        // wxApi is non-null here because checkWxInstalled has just created it through getWxApi.
        wxApi.sendReq(req);
    }

    public static int wxFlag;

    public static int wxScene = 1;

    /**
     * The scene value is passed through unchanged as the share target. bmp may be recycled inside
     * this method, so callers must not use it afterwards.
     */
    public static void shareImage(Context context, Bitmap bmp, int scene) {
        if (!checkWxInstalled(context)) {
            return;
        }
        WXImageObject imgObj = new WXImageObject(bmp);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        // The thumbnail is always 100×100 px whatever the source aspect, and is taken before bmp
        // is recycled. An immutable bmp of that size is its own thumbnail, recycled once encoded.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 100, 100, true);
        if (thumbBmp != bmp) {
            bmp.recycle();
        }
        msg.thumbData = BitmapUtils.toByteArray(thumbBmp, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "img";
        req.message = msg;
        req.userOpenId = "YOUR_WX_APP_ID";
        req.scene = scene;
        wxApi.sendReq(req);
    }

    private static boolean checkWxInstalled(Context context) {
        getWxApi(context);
        boolean isInstalled = wxApi.isWXAppInstalled();
        if (!isInstalled) {
            Toast.makeText(context, "请先安装微信应用", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

}
