package com.velrolor.goldenfinger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.velrolor.goldenfinger.seller.SellerMainActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import xmsmt.State;
import xmsmt.XmsmtServer;

/** Base of the app's tests: the server replacement on 127.0.0.1 (Constant.BASE_URL points at it), fresh state. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    private static XmsmtServer server;

    @Before
    public void startServer() throws Exception {
        synchronized (AppTest.class) {
            if (server == null) {
                server = new XmsmtServer();
                server.start(0);
                System.setProperty("goldenfinger.baseUrl", server.baseUrl());
            }
        }
        State.reset();
    }

    protected static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper (where Volley delivers) until the condition holds. */
    protected static void until(String what, BooleanSupplier condition) {
        waitFor(what, condition, true);
    }

    /** Waits until the condition holds, running the main looper meanwhile if handle is set. */
    private static void waitFor(String what, BooleanSupplier condition, boolean handle) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            if (handle) {
                shadowOf(Looper.getMainLooper()).idle();
            }
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Stores the user's fields as LoginActivity does after a login. */
    protected static void signIn(String tel) {
        State.User u = State.user(tel);
        app().getSharedPreferences("goldenfinger", Context.MODE_PRIVATE).edit()
                .putString("token", u.token).putString("nickName", u.nickName).putString("headImage", u.headImage)
                .putString("sex", u.sex).putString("tel", u.tel).putString("loginType", u.loginType)
                .putString("tenantId", u.tenantId).putString("realName", u.realName)
                .putString("isShopKeeper", u.isShopKeeper).putString("tenantName", u.tenantName)
                .putString("rongyunToken", u.imToken()).putString("userId", u.id).commit();
    }

    /** Starts the app's router as the launcher path does, and returns it once it has its answers. */
    protected static MainActivity startMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        answered(main);
        return main;
    }

    /** The next activity the app started: checks its class, brings it up with the app's own intent and waits for its answers. */
    protected static <T extends Activity> T next(Class<T> type) {
        until("a started " + type.getSimpleName(),
                () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T screen = Robolectric.buildActivity(type, intent).setup().get();
        answered(screen);
        return screen;
    }

    /** Waits until the screen (with its fragments), fragment or adapter has handled the answer to every request it sent. */
    protected static void answered(Object screen) {
        eachQueue(screen, (name, asked) -> until("the answers to " + name, () -> {
            synchronized (asked) {
                return asked.isEmpty();
            }
        }));
    }

    /** Waits, without handling them, until the answers to the requests the screen (with its fragments) or fragment sent have come back. */
    protected static void arrived(Object screen) {
        eachQueue(screen, (name, asked) -> waitFor("the answers back to " + name, () -> {
            synchronized (asked) {
                return asked.stream().allMatch(Request::hasHadResponseDelivered);
            }
        }, false));
    }

    /** Hands the requests of each request queue of the screen (with its fragments), fragment or adapter on to wait. */
    private static void eachQueue(Object screen, BiConsumer<String, Set<Request<?>>> wait) {
        List<Object> parts = new ArrayList<Object>();
        parts.add(screen);
        if (screen instanceof FragmentActivity) {
            parts.addAll(((FragmentActivity) screen).getSupportFragmentManager().getFragments());
        }
        for (Object part : parts) {
            for (Class<?> c = part.getClass(); c != null; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (field.getType() == RequestQueue.class) {
                        wait.accept(part.getClass().getSimpleName(),
                                ReflectionHelpers.getField(ReflectionHelpers.getField(part, field.getName()), "mCurrentRequests"));
                    }
                }
            }
        }
    }

    protected static void click(Activity a, int id) {
        View v = a.findViewById(id);
        assertNotNull(v);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void tap(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    protected static String pref(String key) {
        return app().getSharedPreferences("goldenfinger", Context.MODE_PRIVATE).getString(key, "");
    }

    /** The seller's main screen, reached from the router, with the given bottom tab chosen. */
    protected static SellerMainActivity seller(int tab) {
        signIn("13800000002");
        startMain();
        SellerMainActivity main = next(SellerMainActivity.class);
        click(main, tab);
        return main;
    }

    /** The list's adapter without its header and footer rows. */
    protected static ListAdapter rows(ListView lv) {
        ListAdapter a = lv.getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    /** Pulls the laid-out list down below its rows past the refresh distance and lets go, as a user refreshes it. */
    protected static void pull(ListView lv) {
        row(lv, 0);
        long t = SystemClock.uptimeMillis();
        lv.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 7000, 0));
        lv.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 7500, 0));
        lv.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 7500, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the XListView's footer, as a user asks for the next page. */
    protected static void loadMore(ListView lv) {
        tap(ReflectionHelpers.<View>getField(lv, "mFooterText"));
    }

    /** Whether the XListView still shows its refreshing header (laid out first, as the screen draws it). */
    protected static boolean refreshing(ListView lv) {
        return ((ViewGroup) row(lv, 0)).getChildAt(0).getVisibility() == View.VISIBLE;
    }

    /** The laid-out view of the list's row at the position (header rows count). */
    protected static View row(ListView lv, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        lv.layout(0, 0, 480, 8000);
        return lv.getChildAt(position - lv.getFirstVisiblePosition());
    }

    protected static String rowText(ListView lv, int position, int id) {
        return ((TextView) row(lv, position).findViewById(id)).getText().toString();
    }

    protected static void tapItem(ListView lv, int position) {
        lv.performItemClick(row(lv, position), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Pulls each list once its session is refused, and checks that the refresh ends with the list emptied and told so. */
    protected static void refusedPullsEndEmpty(ListView... lists) {
        for (ListView list : lists) {
            synchronized (State.class) { // the server holds its answer: the list is told of its clearing before it comes
                pull(list);
                assertEquals("the list is told of the emptied data", list.getAdapter().getCount(), list.getCount());
            }
            answered(list.getContext());
            assertEquals(0, rows(list).getCount());
            assertFalse(refreshing(list));
        }
    }

    /** Puts a finger on the list where the row view was laid out and lifts it. */
    protected static void touch(ListView lv, View row) {
        int y = row.getTop() + 1;
        long t = SystemClock.uptimeMillis();
        lv.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        lv.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks a picture (a real PNG file) in the gallery the screen opened through its photo dialog. */
    protected static void pickPhoto(Activity a, int avatarId) throws Exception {
        File file = File.createTempFile("photo", ".png");
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "png", file);
        pick(a, avatarId, new BaseCursor() {
            @Override public boolean moveToFirst() { return true; }
            @Override public int getColumnIndex(String column) { return 0; }
            @Override public String getString(int column) { return file.getPath(); }
            @Override public void close() { }
        });
    }

    /** Picks from the gallery the picture that the provider describes with the cursor. */
    protected static void pick(Activity a, int avatarId, BaseCursor cursor) {
        click(a, avatarId);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.iv_choose_photo_type_gallery));
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Uri uri = Uri.parse("content://gallery.test/images/7");
        shadowOf(a.getContentResolver()).setCursor(uri, cursor);
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
    }

    /** A provider's row for a picked picture that has no file path column (as a document provider gives). */
    protected static BaseCursor withoutPath() {
        return new BaseCursor() {
            private boolean closed;
            @Override public boolean moveToFirst() { return true; }
            @Override public int getColumnIndex(String column) { return -1; }
            @Override public void close() { closed = true; }
            @Override public boolean isClosed() { return closed; }
        };
    }
}
