/*
 * Drives the app under Robolectric to check how incoming RongIM messages become notifications and
 * message-tab rows for sellers and buyers, and how the customer-service path runs from the message
 * tab through a shop list and an agent list to a private chat. Before each test, newProcess clears
 * RongCloudEvent's static instance and calls the application's onCreate again. Each test then
 * signs in and reaches a main screen through AppTest's helpers. Messages are built by message()
 * and pushed with RongIM.receive. The helpers rows, header and clickRow read or press list rows,
 * counting header rows separately from data rows.
 */
package com.velrolor.goldenfinger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velrolor.goldenfinger.buyers.Activity.BuyersMainActivity;
import com.velrolor.goldenfinger.seller.BusinessBulletinActivity;
import com.velrolor.goldenfinger.seller.MessageFragment;
import com.velrolor.goldenfinger.seller.SellerMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import io.rong.imkit.ConversationActivity;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;

/** System messages and customer service. */
public class MessageTest extends AppTest {

    /** Each test is a new process of the app, but the JVM keeps RongCloudEvent's singleton: drop it and start the app again. */
    @Before
    public void newProcess() throws Exception {
        // The field is looked up by name, so renaming it in RongCloudEvent makes getDeclaredField
        // throw here and every test fail in setup.
        Field instance = RongCloudEvent.class.getDeclaredField("mRongCloudInstance");
        instance.setAccessible(true);
        // A null target is accepted only because the field is static.
        instance.set(null, null);
        ((Application) app()).onCreate();
    }

    /**
     * Two SYSTEM messages are told apart by their extra. The "notice" one carries a JSON body and
     * is expected to be titled by its title field, then listed in the bulletin screen. The
     * "SHOPKEEPER_MSG" one gets a fixed title and is the only row on the message tab.
     */
    @Test
    public void sellerSystemMessages() {
        signIn("13800000002");
        startMain();
        SellerMainActivity main = next(SellerMainActivity.class);
        RongIM.receive(message(Conversation.ConversationType.SYSTEM, "notice", "{\"title\":\"春节放假\",\"content\":\"2月9日起放假\"}"));
        // Both title checks read notification id 0, so the one at the next check passes only if
        // the second message is posted under that same id and replaces the first.
        assertEquals("春节放假", notificationTitle());
        RongIM.receive(message(Conversation.ConversationType.SYSTEM, "SHOPKEEPER_MSG", "您有一笔佣金到账"));
        assertEquals("VIP系统消息", notificationTitle());

        click(main, R.id.id_tab_message);
        assertEquals(Arrays.asList("您有一笔佣金到账"),
                rows(main, R.id.lv_message_fragment_content, R.id.tv_seller_activity_message_fragment_listview_item_content));
        assertNull(shadowOf((Application) app()).getNextStartedActivity()); // a system message opens no chat
        header(main, R.id.lv_message_fragment_content, R.id.ll_seller_activity_message_fragment_business_bulletin).performClick();
        BusinessBulletinActivity bulletin = next(BusinessBulletinActivity.class);
        // Runs the bulletin screen's queued main-thread work so its list is filled before rows
        // reads it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("春节放假"), rows(bulletin, R.id.lv_seller_activity_business_bulletin_content,
                R.id.tv_seller_activity_message_fragment_listview_item_title));
        assertEquals(Arrays.asList("2月9日起放假"), rows(bulletin, R.id.lv_seller_activity_business_bulletin_content,
                R.id.tv_seller_activity_message_fragment_listview_item_content));
    }

    /**
     * A SYSTEM message with extra "BUYER_MSG" is expected to get a fixed buyer title and to appear
     * on the buyer's message tab, which uses the same list and text ids as the seller's.
     */
    @Test
    public void buyerSystemMessage() {
        signIn("13800000001");
        startMain();
        BuyersMainActivity main = next(BuyersMainActivity.class);
        RongIM.receive(message(Conversation.ConversationType.SYSTEM, "BUYER_MSG", "您的订单已发货"));
        assertEquals("买家系统消息", notificationTitle());

        click(main, R.id.id_tab_message);
        assertEquals(Arrays.asList("您的订单已发货"),
                rows(main, R.id.lv_message_fragment_content, R.id.tv_seller_activity_message_fragment_listview_item_content));
    }

    /**
     * Three inputs that must post no notification and add no row: a PRIVATE message, a SYSTEM
     * message with a null extra, and a SYSTEM message whose content is not a TextMessage.
     */
    @Test
    public void privateAndUnknownSystemMessagesLeftAlone() {
        signIn("13800000001");
        startMain();
        BuyersMainActivity main = next(BuyersMainActivity.class);
        RongIM.receive(message(Conversation.ConversationType.PRIVATE, "BUYER_MSG", "在吗"));
        RongIM.receive(message(Conversation.ConversationType.SYSTEM, null, "没有类别的消息"));
        Message picture = message(Conversation.ConversationType.SYSTEM, "BUYER_MSG", "");
        // The content is replaced after message() built it, so the "BUYER_MSG" extra goes with the
        // discarded TextMessage.
        picture.setContent(new MessageContent() {
        });
        RongIM.receive(picture);
        // Counts every notification the shadow manager holds, so all three messages together must
        // post none.
        assertEquals(0, shadowOf(notifications()).size());

        click(main, R.id.id_tab_message);
        // Passes against the ArrayList from rows because List.equals compares only elements.
        assertEquals(Collections.emptyList(),
                rows(main, R.id.lv_message_fragment_content, R.id.tv_seller_activity_message_fragment_listview_item_content));
    }

    /**
     * SplashActivity runs first, and the test waits until "sta" in the "customservice" preferences
     * is "1" before the message tab is opened and its call row checked.
     */
    @Test
    public void customerService() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        until("the hotline saved", () -> "1".equals(app().getSharedPreferences("customservice", Context.MODE_PRIVATE).getString("sta", "")));
        signIn("13800000001");
        startMain();
        BuyersMainActivity main = next(BuyersMainActivity.class);
        click(main, R.id.id_tab_message);

        View call = null;
        // Keeps the llCall view of the last MessageFragment found. If there is none, call stays
        // null and the visibility check throws NullPointerException.
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            call = f instanceof MessageFragment ? f.getView().findViewById(R.id.llCall) : call;
        }
        assertEquals(View.VISIBLE, call.getVisibility());
        call.performClick();
        Intent dial = shadowOf((Application) app()).getNextStartedActivity();
        // The call row is expected to start an intent whose data is a tel: URI for the hotline.
        assertEquals("tel:400-800-1234", dial.getDataString());

        // A header row of the message list, not a data row, opens the shop list.
        header(main, R.id.lv_message_fragment_content, R.id.ll_chat_content1).performClick();
        ShopListActivity shops = next(ShopListActivity.class);
        until("the shops", () -> rows(shops, R.id.lv_activity_shop_list_content, R.id.tv_shop_list_item_name).size() == 2);
        assertEquals(Arrays.asList("小李的店", "阿芳水果铺"), rows(shops, R.id.lv_activity_shop_list_content, R.id.tv_shop_list_item_name));
        clickRow(shops, R.id.lv_activity_shop_list_content, 0);

        CustomerServiceListActivity agents = next(CustomerServiceListActivity.class);
        until("the agents", () -> rows(agents, R.id.lv_activity_customer_service_list_content, R.id.tv_shop_list_item_name).size() == 2);
        assertEquals(Arrays.asList("店主小李", "客服小美"),
                rows(agents, R.id.lv_activity_customer_service_list_content, R.id.tv_shop_list_item_name));
        // Index 1 is the second data row, the second agent listed above.
        clickRow(agents, R.id.lv_activity_customer_service_list_content, 1);

        Intent chat = shadowOf((Application) app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        Uri uri = chat.getData();
        // The chat is an implicit VIEW intent. The target and title travel as URI query
        // parameters, and resolveActivity shows the manifest routes it to RongIM's
        // ConversationActivity.
        assertEquals("/conversation/private", uri.getPath());
        assertEquals("1101", uri.getQueryParameter("targetId"));
        assertEquals("客服小美", uri.getQueryParameter("title"));
        assertEquals(ConversationActivity.class.getName(), app().getPackageManager().resolveActivity(chat, 0).activityInfo.name);
        // Builds that activity from the same intent and expects the first child of its content
        // root to be a TextView showing the title parameter.
        ViewGroup conversation = Robolectric.buildActivity(ConversationActivity.class, chat).setup().get()
                .findViewById(android.R.id.content);
        assertEquals("客服小美", ((TextView) conversation.getChildAt(0)).getText().toString());
    }

    /**
     * Both lists are loaded while the session is valid. Then the saved token is blanked, and
     * AppTest's refusedPullsEndEmpty is handed the two lists.
     */
    @Test
    public void aRefreshAfterTheSessionEndedStopsAndEmptiesTheLists() {
        signIn("13800000001");
        startMain();
        ShopListActivity shops = Robolectric.buildActivity(ShopListActivity.class).setup().get();
        Intent intent = new Intent(app(), CustomerServiceListActivity.class).putExtra("tenantId", "1");
        CustomerServiceListActivity agents = Robolectric.buildActivity(CustomerServiceListActivity.class, intent).setup().get();
        until("the shops and agents", () -> rows(shops, R.id.lv_activity_shop_list_content, R.id.tv_shop_list_item_name).size() == 2
                && rows(agents, R.id.lv_activity_customer_service_list_content, R.id.tv_shop_list_item_name).size() == 2);
        // commit() writes synchronously, so the token is already empty when the next pull reads
        // it.
        app().getSharedPreferences("goldenfinger", Context.MODE_PRIVATE).edit().putString("token", "").commit();
        refusedPullsEndEmpty(shops.findViewById(R.id.lv_activity_shop_list_content),
                agents.findViewById(R.id.lv_activity_customer_service_list_content));
    }

    /**
     * Builds an incoming text message; extra is what the tests vary to pick a category. Every
     * message gets id 7, target and sender "10", and sent and received times of now.
     */
    private static Message message(Conversation.ConversationType type, String extra, String content) {
        TextMessage text = new TextMessage(content);
        text.setExtra(extra);
        Message m = new Message();
        m.setContent(text);
        m.setConversationType(type);
        m.setMessageId(7);
        m.setTargetId("10");
        m.setSenderUserId("10");
        m.setSentTime(System.currentTimeMillis());
        m.setReceivedTime(System.currentTimeMillis());
        return m;
    }

    private static NotificationManager notifications() {
        return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static String notificationTitle() {
        // getNotification returns null when nothing was posted under id 0, which the assertion
        // reports as "no notification".
        Notification n = shadowOf(notifications()).getNotification(0);
        assertNotNull("no notification", n);
        return n.extras.getCharSequence(Notification.EXTRA_TITLE).toString();
    }

    /** The texts of the view textId in each data row of the list. */
    private static List<String> rows(Activity a, int listId, int textId) {
        ListView list = a.findViewById(listId);
        ListAdapter adapter = list.getAdapter();
        List<String> texts = new ArrayList<String>();
        // The adapter count includes header and footer rows, so only data rows are read. For
        // example, with 1 header, 2 data rows and no footer, the count is 3 and i runs over 1 and
        // 2. Each getView with a null convertView builds a new row; a textId missing from the row
        // throws NullPointerException.
        for (int i = list.getHeaderViewsCount(); i < adapter.getCount() - list.getFooterViewsCount(); i++) {
            texts.add(((TextView) adapter.getView(i, null, list).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    /** The view id inside one of the list's header rows. */
    private static View header(Activity a, int listId, int id) {
        ListView list = a.findViewById(listId);
        // Only header positions are scanned, and the first header that contains the id wins. If
        // none has it, an AssertionError is thrown.
        for (int i = 0; i < list.getHeaderViewsCount(); i++) {
            View v = list.getAdapter().getView(i, null, list).findViewById(id);
            if (v != null) {
                return v;
            }
        }
        throw new AssertionError("no header view " + id);
    }

    private static void clickRow(Activity a, int listId, int row) {
        ListView list = a.findViewById(listId);
        // Turns a data-row index into an adapter position. With 1 header, row 0 becomes position
        // 1, which is also passed as the item id.
        int position = list.getHeaderViewsCount() + row;
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // Runs the click's queued work so a started activity or load is visible to the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
