/*
 * Bridges calls from Unity scripts to Android ad, WeChat, clipboard and device-reporting code.
 * Most public static entry points only pack their arguments into a Message and post it to the
 * main-looper handler. The handler's switch on msg.what does the real work on the UI thread, and
 * results go back to Unity through sendMessage. Static fields persist across calls: timestamps
 * limit full-screen and rewarded ads to one request per five seconds, and a flag filters repeated
 * banner requests. WeChat sharing first loads an image with Glide and builds the request in the
 * load callback.
 */
package com.priterix.bwdtforunity.control;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.priterix.bwdtforunity.SPUtil;
import com.priterix.bwdtforunity.base.AppConfig;
import com.priterix.bwdtforunity.ui.activity.TaskActivity;
import com.litemob.toponlib.LogUtils;
import com.litemob.toponlib.ad.BannerBottomManager;
import com.litemob.toponlib.ad.BannerManager;
import com.litemob.toponlib.container.BannerFrameLayout;
import com.litemob.toponlib.interfaces.FullVideoAdCall;
import com.litemob.toponlib.interfaces.VideoAdCall;
import com.litemob.toponlib.open.Ju;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unity3d.player.UnityPlayer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class ControlManager {
    /**
     * Time of the last full-screen request posted to the handler; it starts at 0, so the first
     * call always passes the five-second check.
     */
    private static long fullVideoShowTime;
    /**
     * Same role as fullVideoShowTime, for rewarded video.
     */
    private static long videoShowTime;
    /**
     * Created on the first getWxApi call and reused afterwards.
     */
    private static IWXAPI wxapi;
    /**
     * Cleared by the first bottom-banner show that gets posted.
     */
    private static boolean isFirst = true;

    private static final int reListCode = 15;
    private static final int checkPermission = 16;//权限请求
    private static final int downloadPer = 17;//下载权限请求
    /**
     * Last banner state requested through showBanner; it starts false, so a first call of
     * showBanner(false) is filtered out and returns false.
     */
    private static boolean isShowBanner = false;
    /**
     * Message code that makes the handler open TaskActivity.
     */
    private static final int openTaskActivity = 18;//打开任务页


    //显示激励广告
    public static boolean showRewardVideo() {
        // Elapsed time since the last accepted request. Calls within 5000 ms are dropped but still
        // return true, so callers cannot tell a dropped request from a posted one.
        long time = System.currentTimeMillis() - videoShowTime;
        if (time > 5000) {
            Message msg = new Message();
            msg.what = 3;
            // Posting to the main-looper handler moves the ad SDK call onto the UI thread,
            // whatever thread Unity called from.
            handler.sendMessage(msg);
            videoShowTime = System.currentTimeMillis();
        }
        return true;
    }

    public static boolean requestInitVideoAd(int condition) {
        Message message = new Message();
        message.obj = condition;
        message.what = 14;
        handler.sendMessage(message);
        return true;
    }

    //显示横幅广告、
    public static boolean showBanner(final boolean condition) {
        LogUtils.ee("showBanner-----" + condition);
        // Requests for the state already set are rejected before any message is posted; e.g.
        // showBanner(true) twice in a row posts one show and returns false the second time.
        if (condition == isShowBanner) {
            return false;
        } else {
            isShowBanner = condition;
        }
        // Passes isWeb=true, so the aspect-ratio check in showBottomBanner never blocks these
        // requests; x and y are 0.
        showBottomBanner(condition, 0, 0, true);
        return true;
    }

    //显示底部横幅广告
    public static boolean showBottomBanner(final boolean condition, int x, int y, boolean isWeb) {
        // The cast comes before the division, so the screen ratio keeps its fraction; e.g.
        // 2340/1080 ≈ 2.17 passes the 1.9 threshold below, while 1920/1080 ≈ 1.78 fails it.
        float floatHeight = (float) Super.getHeight() / Super.getWidth();
        LogUtils.ee("是否显示底部广告：" + isWeb + "  " + floatHeight + "  手机高度：" + Super.getHeight() + "--" + Super.getWidth());
        Message message = new Message();
        int[] point = {x, y};
        message.obj = point;
        // Showing posts code 8 at once for web requests, or only when the ratio is at least 1.9; a
        // shorter screen returns false and posts nothing. Hiding always posts code 9 and returns
        // true.
        if (condition) {
            if (isFirst) {
                message.what = 8;
                if (isWeb) {
                    handler.sendMessageDelayed(message, 0);
                    isFirst = false;
                } else {
                    if (floatHeight >= 1.9F) {
                        handler.sendMessageDelayed(message, 0);
                        isFirst = false;
                    } else {
                        return false;
                    }
                }
            } else {
                if (isWeb) {
                    message.what = 8;
                    handler.sendMessageDelayed(message, 0);
                } else {
                    if (floatHeight >= 1.9F) {
                        message.what = 8;
                        handler.sendMessageDelayed(message, 0);
                    } else {
                        return false;
                    }
                }
            }
        } else {
            message.what = 9;
            handler.sendMessageDelayed(message, 0);
        }
        return true;
    }


    //显示全屏视图
    public static boolean showFullScreenVideo() {
        // Same five-second throttle as showRewardVideo, but with its own timestamp, so a rewarded
        // request and a full-screen request can go through back to back.
        long time = System.currentTimeMillis() - fullVideoShowTime;
        if (time > 5000) {
            handler.sendEmptyMessageDelayed(4, 0);
            fullVideoShowTime = System.currentTimeMillis();
        }
        return true;
    }

    //显示插屏广告
    public static boolean showInsertVideo() {
        // Posted with a one-second delay and no throttle, so every call queues its own
        // interstitial show.
        handler.sendEmptyMessageDelayed(5, 1000);
        return true;
    }

    //显示互动广告
    public static boolean showInteractiveAD(String adId, String level) {
        Log.e("showInteractiveAD", adId + "=====" + level);
        // A null or empty id or level returns false without posting; otherwise the pair goes to
        // the handler as a two-element array under code 10.
        if (adId == null || adId.equals("") || level == null || level.equals("")) {
            return false;
        } else {
            Message message = new Message();
            message.what = 10;
            String[] adInfo = new String[]{adId, level};
            message.obj = adInfo;
            handler.sendMessage(message);
        }
        return true;
    }


    /**
     * Packs the three ints into one array under code 12; the handler checks that the array has
     * exactly three entries.
     */
    public static boolean showTenSecondsDialog(int window, int target, int sec_target) {
        LogUtils.ee("showTenSecondsDialog(" + window + ", " + target + ", " + sec_target + ")");
        Message message = new Message();
        message.what = 12;
        int[] info = new int[]{window, target, sec_target};
        message.obj = info;
        handler.sendMessage(message);
        return true;
    }

    //微信登录功能
    public static boolean getWeChatCode(String uid) {
        // Without WeChat installed, Unity is told through onNotWeChat and no auth request is made.
        if (!getWxApi().isWXAppInstalled()) {
            sendMessage("onNotWeChat", "未安装微信");
            return false;
        }
        // Auth request for the user-info scope; the state string travels with the request and is
        // returned in WeChat's response.
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "baiwandati";
        getWxApi().sendReq(req);
        return false;
    }

    /**
     * Copies the stored identifiers to the clipboard as lines like "|imei=X|". An identifier that
     * was never stored appears as nothing between = and |. The toast shows even when no clipboard
     * service is returned.
     */
    public static boolean getDeviceInfo() {
        ClipboardManager clipboard = (ClipboardManager) UnityPlayer.currentActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        String imei = "|imei=" + SPUtil.getString("imei", "") + "|\n";
        String oaid = "|oaid=" + SPUtil.getString("oaid", "") + "|\n";
        String mac = "|mac=" + SPUtil.getString("mac", "") + "|\n";
        String uid = "|uid=" + SPUtil.getString("uid", "") + "|";
        ClipData clipData = ClipData.newPlainText("Label", imei + oaid + mac + uid);
        if (clipboard != null) {
            clipboard.setPrimaryClip(clipData);
        }
        Toast.makeText(UnityPlayer.currentActivity, "复制成功", Toast.LENGTH_SHORT).show();
        return true;
    }

    /**
     * Stores the uid before posting code 11. That case sends the uid with the stored device ids to
     * the server on a worker thread.
     */
    public static boolean reportDeviceInfo(String uid, String callBack) {
        SPUtil.put("uid", uid);
        Message message = new Message();
        message.what = 11;
        message.obj = uid;
        handler.sendMessage(message);
        return true;
    }

    /**
     * The four strings travel in this order as one array, and the handler reads them by index 0 to
     * 3, so reordering here breaks the share.
     */
    public static boolean shareToChat(String url, String title, String describe, String imgUrl) {
        Message message = new Message();
        message.what = 6;
        String[] obj = new String[]{url, title, describe, imgUrl};
        message.obj = obj;
        handler.sendMessage(message);
        return true;
    }

    /**
     * The handler hands this path to Glide, loads it as a bitmap and shares it to the WeChat
     * timeline.
     */
    public static boolean shareToChatAtImg(String filePath) {
        Message message = new Message();
        message.what = 7;
        message.obj = filePath;
        handler.sendMessage(message);
        return true;
    }

    /**
     * Runs on the caller's thread rather than through the handler; the uid is stored before
     * TaskActivity starts.
     */
    public static boolean OnShowActiveTixian(String uid) {
        if (uid == null || uid.equals("")) {
            return false;
        }
        SPUtil.put("uid", uid);
        UnityPlayer.currentActivity.startActivity(new Intent(UnityPlayer.currentActivity, TaskActivity.class));
        return true;
    }

    /**
     * Delivers a callback to the Unity GameObject named NativeHelperCallBack, by method name with
     * one string argument.
     */
    public static void sendMessage(String method, String msg) {
        UnityPlayer.UnitySendMessage("NativeHelperCallBack", method, msg);
        LogUtils.e(method + "(" + msg + ")");
    }

    /**
     * Lazily creates the WeChat API with the activity that is current at first use, and registers
     * the app id once.
     */
    public static IWXAPI getWxApi() {
        if (wxapi == null) {
            wxapi = WXAPIFactory.createWXAPI(UnityPlayer.currentActivity, AppConfig.WxAppId, true);
            wxapi.registerApp(AppConfig.WxAppId);
        }
        return wxapi;
    }


    /**
     * Bound to the main looper, so each case runs on the UI thread in posting order; codes with no
     * case are ignored.
     */
    public static Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1://底部横幅广告
                    // msg.obj is turned into text and compared with "2" to choose a bottom-margin
                    // placement; any other value uses plain bottom placement.
                    if (msg.obj.toString().equals("2")) {
                        BannerManager.getInstance().show(UnityPlayer.currentActivity,
                                (int) (com.litemob.toponlib.Super.getWidth() * 0.83), (int) (com.litemob.toponlib.Super.getWidth() * 0.85 * 0.55),
                                200, BannerFrameLayout.Type.bottom_margin, BannerFrameLayout.Type.center_w);
                    } else {
                        BannerManager.getInstance().show(UnityPlayer.currentActivity,
                                (int) (com.litemob.toponlib.Super.getWidth() * 0.83), (int) (com.litemob.toponlib.Super.getWidth() * 0.85 * 0.55),
                                200, BannerFrameLayout.Type.bottom, BannerFrameLayout.Type.center_w);
                    }
                    break;
                case 2://底部横幅广告关闭
                    BannerManager.getInstance().close();
                    break;
                case 3://激励
                    // Unity gets showVideoCallBack "success" only when the ad closes; show and
                    // click do nothing.
                    Ju.getVideoManager().show(UnityPlayer.currentActivity, new VideoAdCall() {
                        @Override
                        public void show() {
                        }

                        @Override
                        public void click() {
                        }

                        @Override
                        public void close() {
                            ControlManager.sendMessage("showVideoCallBack", "success");
                        }
                    });
                    break;
                case 4://全屏视频广告
                    // Same close-only callback and method name as the rewarded case, so Unity
                    // receives identical messages from both ad types.
                    Ju.getFullVideoManager().show(UnityPlayer.currentActivity, new FullVideoAdCall() {
                        @Override
                        public void show() {
                        }

                        @Override
                        public void click() {
                        }

                        @Override
                        public void close() {
                            ControlManager.sendMessage("showVideoCallBack", "success");
                        }
                    });
                    break;
                case 5://插屏广告展示
                    Ju.getInsertAdManager().show(UnityPlayer.currentActivity);
                    break;
                case 6://微信分享网页
                    // Array from shareToChat, read as url, title, description and thumbnail image
                    // url.
                    String[] contents = (String[]) msg.obj;
                    // submit() starts the load without a view target. The share is built in
                    // onResourceReady, so a failed load ends with nothing sent and no Unity
                    // callback.
                    Glide.with(Super.getContext())
                            .asBitmap()
                            .addListener(new RequestListener<Bitmap>() {
                                @Override
                                public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                    // Returning false lets Glide carry on with its default
                                    // handling.
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {

                                    // Checked only after the thumbnail has loaded, so a missing
                                    // WeChat app still costs one image download.
                                    boolean installed = getWxApi().isWXAppInstalled();
                                    if (!installed) {
                                        ControlManager.sendMessage("onNotWeChat", "未安装微信");
                                        return false;
                                    }
                                    WXWebpageObject webpageObject = new WXWebpageObject();
                                    webpageObject.webpageUrl = contents[0];
                                    WXMediaMessage mediaMessage = new WXMediaMessage(webpageObject);
                                    mediaMessage.title = contents[1];
                                    mediaMessage.description = contents[2];
                                    mediaMessage.setThumbImage(resource);
                                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                                    // WXSceneSession sends to a chat, while the image case below
                                    // posts to the timeline.
                                    req.scene = SendMessageToWX.Req.WXSceneSession;
                                    req.message = mediaMessage;
                                    // Current time serves as the transaction id of this request.
                                    req.transaction = String.valueOf(System.currentTimeMillis());
                                    getWxApi().sendReq(req);
                                    return false;
                                }
                            })
                            .load(contents[3]).submit();
                    break;
                case 7://微信分享图片
                    Glide.with(Super.getContext())
                            .asBitmap()
                            .addListener(new RequestListener<Bitmap>() {
                                @Override
                                public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Bitmap bmp, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                    boolean installed = getWxApi().isWXAppInstalled();
                                    if (!installed) {
                                        ControlManager.sendMessage("onNotWeChat", "未安装微信");
                                        return false;
                                    }
                                    // The full bitmap goes into the image object, and a separate
                                    // 100x100 scaled copy becomes the thumbnail.
                                    WXImageObject imageObject = new WXImageObject(bmp);
                                    WXMediaMessage mediaMessage = new WXMediaMessage();
                                    mediaMessage.mediaObject = imageObject;
                                    // bmp belongs to Glide, which may hand it out again, so it
                                    // is not recycled here.
                                    Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 100, 100, true);
                                    // Calls the int overload, so quality is a fixed 32 with no
                                    // size loop; the 100x100 copy is already square, so that
                                    // method's crop keeps all of it.
                                    mediaMessage.thumbData = bmpToByteArray(thumbBmp, 32);
                                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                                    req.transaction = String.valueOf(System.currentTimeMillis());
                                    req.message = mediaMessage;
                                    req.scene = SendMessageToWX.Req.WXSceneTimeline;
                                    getWxApi().sendReq(req);

                                    return false;
                                }
                            })
                            .load((String) msg.obj).submit();
                    break;
                case 9://底部横幅广告关闭
                    BannerBottomManager.getInstance().close();
                    break;
                case 8:
                    // Full screen width, with a height of width × 0.83 × 0.2; e.g. a width of 1080
                    // px gives (int) 179.28 = 179 px.
                    BannerBottomManager.getInstance().show(UnityPlayer.currentActivity, com.litemob.toponlib.Super.getWidth(),
                            (int) (com.litemob.toponlib.Super.getWidth() * 0.83 * 0.2), 0, BannerFrameLayout.Type.bottom);
                    break;
                case 10:
                    String[] adInfo = (String[]) msg.obj;

                    break;

                case 11://上报激活状态
                    // Identifiers that were never stored read as empty strings.
                    String imei = SPUtil.getString("imei", "");
                    String oaid = SPUtil.getString("oaid", "");
                    String mac = SPUtil.getString("mac", "");
                    String androidid = SPUtil.getString("androidid", "");
                    String uid = (String) msg.obj;
                    //设备ID全为空时不上报
                    if (imei.equals("") && oaid.equals("") && mac.equals("") && androidid.equals("")) {
                        return;
                    }
                    // Network I/O must stay off the UI thread this handler runs on, so the request
                    // runs on a new thread that captures the locals above.
                    new Thread() {
                        @Override
                        public void run() {
                            HttpURLConnection connection = null;
                            try {
                                // Builds a GET query from the four ids and the uid; empty ids are
                                // sent as empty parameters.
                                String api = AppConfig.BASE_URL + "monitor/Activate?mac=" + mac + "&oaid=" + oaid + "&imei=" + imei + "&androidid=" + androidid + "&uid=" + uid;
                                URL url = new URL(api);
                                LogUtils.e(api);
                                connection = (HttpURLConnection) url.openConnection();
                                // Five-second limit on opening the connection; a timeout surfaces
                                // as an IOException, which is only logged.
                                connection.setConnectTimeout(5000);
                                connection.connect();
                                // getResponseCode sends the request and waits for the reply. Only
                                // 200 counts as success, and either outcome is only logged, so
                                // Unity hears nothing.
                                if (connection.getResponseCode() == 200) {
                                    LogUtils.e("Get方式请求成功:" + api);
                                } else {
                                    LogUtils.e("Get方式请求失败");
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            } finally {
                                // Runs on success and failure alike; connection stays null if
                                // building the URL or opening the connection failed.
                                if (connection != null) connection.disconnect();
                            }
                        }
                    }.start();
                    break;
                case 12:
                    int[] pointS = (int[]) msg.obj;
                    if (pointS == null || pointS.length != 3) {
                        return;
                    }
                    break;
                case 99:
                    // Tells Unity that overTenSecondsDialog succeeded.
                    ControlManager.sendMessage("overTenSecondsDialog", "success");
                    break;
                case openTaskActivity:
                    // Starts TaskActivity from the activity Unity currently holds.
                    UnityPlayer.currentActivity.startActivity(new Intent(UnityPlayer.currentActivity, TaskActivity.class));
                    break;
            }
        }
    };


    /**
     * Re-encodes until the JPEG is at most 32 KB. Quality drops by 10 from 100 down to 10, then by
     * 1, so the trials run 100, 90, …, 10, 9, …, 1. Reaching 0 logs and returns the quality-1
     * result even if it is still too large. needRecycle frees the source bitmap at the end.
     */
    private static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        int i = 100;
        byte[] data = bmpToByteArray(bmp, i);
        Log.d(">>>", "zipBitmap: quality=" + i + "   size=" + data.length);
        while (data.length > 32 * 1024) {
            if (i > 10) {
                i -= 10;
            } else {
                i--;
            }
            if (i <= 0) {
                Log.e(">>>", "zipBitmap: 失败，很无奈清晰度已经降为0，但压缩的图像依然不符合微信的要求，最后size=" + data.length);
                break;
            }
            data = bmpToByteArray(bmp, i);
            Log.d(">>>", "zipBitmap: quality=" + i + "   size=" + data.length);
        }
        if (needRecycle) {
            bmp.recycle();
        }
        return data;
    }

    /**
     * Takes the top-left square whose side is the shorter edge, redraws it into a new RGB_565
     * bitmap and JPEG-encodes that bitmap; e.g. a 300x200 source gives its 200x200 left part.
     */
    public static byte[] bmpToByteArray(Bitmap bitmap, int quality) {
        int miniEdge;
        if (bitmap.getHeight() > bitmap.getWidth()) {
            miniEdge = bitmap.getWidth();
        } else {
            miniEdge = bitmap.getHeight();
        }
        Bitmap newBitmap = Bitmap.createBitmap(miniEdge, miniEdge, Bitmap.Config.RGB_565);

        Canvas canvas = new Canvas(newBitmap);
        Rect rectSrc = new Rect(0, 0, miniEdge, miniEdge);
        Rect rectDest = new Rect(0, 0, miniEdge, miniEdge);
        canvas.drawBitmap(bitmap, rectSrc, rectDest, null);
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        newBitmap.compress(Bitmap.CompressFormat.JPEG, quality, output);
        // The temporary square is recycled right after encoding; the caller's bitmap is left as it
        // is.
        newBitmap.recycle();
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
