/*
 * Receives RongCloud messages and acts only on text messages in SYSTEM conversations whose extra
 * field is notice, BUYER_MSG or SHOPKEEPER_MSG. Each such message is stored through NoticeHelper,
 * BuyerMsgHelper or SellerMsgHelper, tagged with the userId held in MainActivity's shared
 * preferences, and is then shown as a system notification that opens BusinessBulletinActivity.
 * init builds one instance per process, and its constructor registers that instance as the message
 * listener. onReceivePushMessage and onReceived run the same three branches on their own message
 * types, and both finish in notification. A notice carries JSON with title and content fields,
 * while the other two kinds are stored and shown as raw text.
 */
package com.velrolor.goldenfinger;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.velrolor.goldenfinger.buyers.sqlite.BuyerMsgHelper;
import com.velrolor.goldenfinger.buyers.sqlite.NoticeHelper;
import com.velrolor.goldenfinger.buyers.sqlite.SellerMsgHelper;
import com.velrolor.goldenfinger.seller.BusinessBulletinActivity;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.RongIMClientWrapper;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;
import io.rong.notification.PushNotificationMessage;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * <p/>
 * setOnReceivePushMessageListener 方法用来接收 push 消息。
 * setOnReceiveMessageListener 方法用来接收 接受的消息。
 */
public final class RongCloudEvent implements RongIMClient.OnReceivePushMessageListener, RongIMClient.OnReceiveMessageListener {
    /**
     * Process-wide instance, set once by init; later init calls see it non-null and do nothing.
     */
    private static RongCloudEvent mRongCloudInstance;
    /**
     * Context from the first init call only, because later calls are ignored; the three message
     * helpers are opened with it.
     */
    private Context mContext;
    private Handler mHandler;

    private static final String TAG = RongCloudEvent.class.getSimpleName();
    /**
     * 初始化 RongCloud.
     *
     * @param context 上下文。
     */
    public static void init(Context context) {

        // Double-checked locking: the outer test skips the lock once an instance exists, and the
        // inner test stops two threads that both passed the outer test from building two instances
        // and registering the listener twice.
        if (mRongCloudInstance == null) {

            synchronized (RongCloudEvent.class) {

                if (mRongCloudInstance == null) {
                    mRongCloudInstance = new RongCloudEvent(context);
                }
            }
        }
    }

    /**
     * Private, so init is the only way to create the instance and register it.
     */
    private RongCloudEvent(Context context) {
        mContext = context;
        // Registration happens at construction, so a single init call is enough to start receiving
        // messages.
        initDefaultListener();
    }

    /**
     * 注册消息接收监听。
     */
    private void initDefaultListener() {
        RongIM.getInstance().getRongIMClient();
        RongIMClientWrapper.setOnReceiveMessageListener(this);//注册消息监听 Wrapper 版本。
    }

    /**
     * setOnReceivePushMessageListener 用来接收 push 消息，当 Push 通知栏消息来到时，会走这个回调.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public boolean onReceivePushMessage(PushNotificationMessage message) {
        MessageContent messageContent = message.getContent();
        Conversation.ConversationType conversationType = message.getConversationType();
        // Anything other than a TextMessage in a SYSTEM conversation returns false at once. For
        // the rest, the extra field chooses the branch, and the string literal goes first in each
        // equals call so a null extra just fails every test.
        if (conversationType == Conversation.ConversationType.SYSTEM && messageContent instanceof TextMessage) {
            TextMessage myTextMessage = (TextMessage) messageContent;
            if ("notice".equals(myTextMessage.getExtra())) {
                Log.e("GoldenFiner", myTextMessage.getContent() + "");
                String content = myTextMessage.getContent();
                // These stay empty when the JSON below fails to parse, and the empty strings are
                // still stored and shown.
                String title = "";
                String contents = "";

                JSONObject jObject = null;
                try {
                    JSONTokener jsonTokener = new JSONTokener(content);
                    Log.e("获取系统消息", content);
                    // The content must parse to a JSON object; for {"title":"A","content":"B"}
                    // title becomes A and contents B, and if only title is present, title is kept
                    // while contents stays empty after the caught JSONException.
                    jObject = (JSONObject) jsonTokener.nextValue();
                    title = jObject.getString("title");
                    contents = jObject.getString("content");
                    Log.e("GoldenFiner", title + "");
                    Log.e("GoldenFiner", contents + "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Appending an empty string turns the numeric id into the text the helper takes;
                // for example, 42 becomes "42".
                String msgId = message.getMessageId() + "";
                long receivedTime = message.getReceivedTime();
                long sentTime = message.getSentTime();
                String targetId = message.getTargetId();
                Log.e("GoldenFiner", message.getMessageId() + "");
                Log.e("GoldenFiner", message.getReceivedTime() + "");
                Log.e("GoldenFiner", message.getSentTime() + "");
                Log.e("GoldenFiner", message.getTargetId() + "");
                // Needs MainActivity.mainSharedPreferences to be assigned already; the stored row
                // gets the saved userId, or an empty string if none was saved.
                SharedPreferences sharedPreferences = MainActivity.mainSharedPreferences;
                String useId = sharedPreferences.getString("userId", "");
                NoticeHelper noticeHelper = new NoticeHelper(mContext);
                // The row is written before the notification is built, so it is stored even if
                // notification throws.
                noticeHelper.insert(msgId, receivedTime, sentTime, targetId, title, contents, useId);
                notification(message, title, contents);
                // True is returned only from the three recognised branches.
                return true;
            } else if ("BUYER_MSG".equals(myTextMessage.getExtra())) {
                // Buyer messages skip JSON parsing: the raw text is stored and shown under a fixed
                // buyer title.
                Log.e("GoldenFiner", myTextMessage.getContent() + "");
                String content = myTextMessage.getContent();
                Log.e("GoldenFiner", content + "");
                String msgId = message.getMessageId() + "";
                long receivedTime = message.getReceivedTime();
                long sentTime = message.getSentTime();
                String targetId = message.getTargetId();
                Log.e("GoldenFiner", message.getMessageId() + "");
                Log.e("GoldenFiner", message.getReceivedTime() + "");
                Log.e("GoldenFiner", message.getSentTime() + "");
                Log.e("GoldenFiner", message.getTargetId() + "");
                SharedPreferences sharedPreferences = MainActivity.mainSharedPreferences;
                String useId = sharedPreferences.getString("userId", "");
                BuyerMsgHelper buyerMsgHelper = new BuyerMsgHelper(mContext);
                buyerMsgHelper.insert(msgId, receivedTime, sentTime, targetId, content, useId);
                notification(message, "买家系统消息", content);
                Log.d("买家消息Type","买家系统消息");
                return true;
            }else if ("SHOPKEEPER_MSG".equals(myTextMessage.getExtra())) {
                    Log.e("GoldenFiner", myTextMessage.getContent() + "");
                    String content = myTextMessage.getContent();
                    Log.e("GoldenFiner", content + "");
                    String msgId = message.getMessageId() + "";
                    long receivedTime = message.getReceivedTime();
                    long sentTime = message.getSentTime();
                    String targetId = message.getTargetId();
                    Log.e("GoldenFiner", message.getMessageId() + "");
                    Log.e("GoldenFiner", message.getReceivedTime() + "");
                    Log.e("GoldenFiner", message.getSentTime() + "");
                    Log.e("GoldenFiner", message.getTargetId() + "");
                    SharedPreferences sharedPreferences = MainActivity.mainSharedPreferences;
                    String useId = sharedPreferences.getString("userId", "");
                    SellerMsgHelper sellerMsgHelper = new SellerMsgHelper(mContext);
                    sellerMsgHelper.insert(msgId, receivedTime, sentTime, targetId, content, useId);
                    notification(message, "VIP系统消息", content);
                    Log.d("VIP信息Type","VIP系统消息");
                    return true;
            }
        } else {
            return false;
        }
        // Reached by a SYSTEM TextMessage whose extra matches no branch, including a null extra.
        return false;
    }

    /**
     * 获取App的 Icon。
     *
     * @return App 的 Icon。
     */
    private Bitmap getAppIcon() {
        // Assumes the app icon loads as a BitmapDrawable; any other drawable type makes this cast
        // throw ClassCastException.
        BitmapDrawable drawable = (BitmapDrawable) RongContext.getInstance().getApplicationInfo().loadIcon(RongContext.getInstance().getPackageManager());
        return drawable.getBitmap();
    }

    /**
     * 接收到的消息回调。
     *
     * @param message 接收到的消息的实体信息。
     * @param left    剩余的未接收到消息个数。
     */
    @Override
    public boolean onReceived(Message message, int left) {
        MessageContent messageContent = message.getContent();
        Conversation.ConversationType conversationType = message.getConversationType();
        // Same filter and branches as onReceivePushMessage, applied to a full Message object, so
        // both delivery paths store and notify the same way.
        if (conversationType == Conversation.ConversationType.SYSTEM && messageContent instanceof TextMessage) {
            TextMessage myTextMessage = (TextMessage) messageContent;
            if ("notice".equals(myTextMessage.getExtra())) {
                Log.e("GoldenFiner", myTextMessage.getContent() + "");
                String content = myTextMessage.getContent();
                String title = "";
                String contents = "";

                JSONObject jObject = null;
                try {
                    JSONTokener jsonTokener = new JSONTokener(content);
                    Log.e("获取系统消息", content);
                    jObject = (JSONObject) jsonTokener.nextValue();
                    // On a parse failure, title and contents keep whatever was assigned before the
                    // exception, as in the push path.
                    title = jObject.getString("title");
                    contents = jObject.getString("content");
                    Log.e("GoldenFiner", title + "");
                    Log.e("GoldenFiner", contents + "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String msgId = message.getMessageId() + "";
                long receivedTime = message.getReceivedTime();
                long sentTime = message.getSentTime();
                String targetId = message.getTargetId();
                Log.e("GoldenFiner", message.getMessageId() + "");
                Log.e("GoldenFiner", message.getReceivedTime() + "");
                Log.e("GoldenFiner", message.getSentTime() + "");
                Log.e("GoldenFiner", message.getTargetId() + "");
                SharedPreferences sharedPreferences = MainActivity.mainSharedPreferences;
                String useId = sharedPreferences.getString("userId", "");
                NoticeHelper noticeHelper = new NoticeHelper(mContext);
                // Notice rows get the parsed title and body as separate columns, unlike the buyer
                // and seller rows, which get only the raw content.
                noticeHelper.insert(msgId, receivedTime, sentTime, targetId, title, contents, useId);
                notification(message, title, contents);
                return true;
            } else if ("BUYER_MSG".equals(myTextMessage.getExtra())) {
                Log.e("GoldenFiner", myTextMessage.getContent() + "");
                String content = myTextMessage.getContent();
                Log.e("GoldenFiner", content + "");
                String msgId = message.getMessageId() + "";
                long receivedTime = message.getReceivedTime();
                long sentTime = message.getSentTime();
                String targetId = message.getTargetId();
                Log.e("GoldenFiner", message.getMessageId() + "");
                Log.e("GoldenFiner", message.getReceivedTime() + "");
                Log.e("GoldenFiner", message.getSentTime() + "");
                Log.e("GoldenFiner", message.getTargetId() + "");
                SharedPreferences sharedPreferences = MainActivity.mainSharedPreferences;
                String useId = sharedPreferences.getString("userId", "");
                BuyerMsgHelper buyerMsgHelper = new BuyerMsgHelper(mContext);
                buyerMsgHelper.insert(msgId, receivedTime, sentTime, targetId, content, useId);
                notification(message, "买家系统消息", content);
                Log.d("买家Type","买家系统消息");
                return true;
            }else if ("SHOPKEEPER_MSG".equals(myTextMessage.getExtra())) {
                Log.e("GoldenFiner", myTextMessage.getContent() + "");
                String content = myTextMessage.getContent();
                Log.e("GoldenFiner", content + "");
                String msgId = message.getMessageId() + "";
                long receivedTime = message.getReceivedTime();
                long sentTime = message.getSentTime();
                String targetId = message.getTargetId();
                Log.e("GoldenFiner", message.getMessageId() + "");
                Log.e("GoldenFiner", message.getReceivedTime() + "");
                Log.e("GoldenFiner", message.getSentTime() + "");
                Log.e("GoldenFiner", message.getTargetId() + "");
                SharedPreferences sharedPreferences = MainActivity.mainSharedPreferences;
                String useId = sharedPreferences.getString("userId", "");
                SellerMsgHelper sellerMsgHelper = new SellerMsgHelper(mContext);
                sellerMsgHelper.insert(msgId, receivedTime, sentTime, targetId, content, useId);
                notification(message, "VIP系统消息", content);
                Log.d("VIPType","VIP系统消息");
                return true;
            }
        } else {
            return false;
        }
        // Unmatched extras end here without storing anything or showing a notification.
        return false;
    }
    /**
     * Replaced on every notification call; the pending intent below wraps this one, so a tap
     * always opens BusinessBulletinActivity.
     */
    Intent bulletinIntent;

    private void notification(Message message, String msgtype, String content) {
        Log.d(TAG, "onReceived-onPushMessageArrive:" + message.getContent());
        bulletinIntent = new Intent(mContext, BusinessBulletinActivity.class);

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        message.getConversationType();
        Uri uri = Uri.parse("rong://" + RongContext.getInstance().getPackageName())
                .buildUpon()
                .appendPath("conversationlist")
                .build();
        intent.setData(uri);
        Log.d(TAG, "onPushMessageArrive-url:" + uri.toString());
        // With request code 0 and FLAG_UPDATE_CURRENT, every call reuses the same PendingIntent
        // slot and overwrites its extras with those of the newest intent.
        PendingIntent pi = PendingIntent.getActivity(RongContext.getInstance(), 0, bulletinIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification;
        // Below Honeycomb a fixed ticker and title are used along with the message object name.
        // Otherwise the caller's msgtype becomes the title and content the text, with the app icon
        // as the large icon and auto-cancel on tap.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            int icon = RongContext.getInstance().getApplicationInfo().icon;
            notification = new Notification.Builder(RongContext.getInstance()).setSmallIcon(icon).setTicker("自定义 notification").setWhen(System.currentTimeMillis())
                    .setContentTitle("自定义 title").setContentText("这是 Content:" + message.getObjectName()).setContentIntent(pi).build();
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            notification.defaults = Notification.DEFAULT_SOUND;
        } else {
            Notification.Builder builder = new Notification.Builder(RongContext.getInstance())
                    .setLargeIcon(getAppIcon())
                    .setSmallIcon(R.drawable.app_logo_zbng_1)
                    .setTicker("指帮VIP消息通知")
                    .setContentTitle(msgtype)
                    .setContentText(content)
                    .setContentIntent(pi)
                    .setAutoCancel(true)
                    .setDefaults(Notification.DEFAULT_ALL);
            notification = builder.build();
        }
        NotificationManager nm = (NotificationManager) RongContext.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        // The id is always 0, so each new message replaces the shown notification instead of
        // adding another; a notice followed by a buyer message leaves only the buyer one.
        nm.notify(0, notification);
    }
}
