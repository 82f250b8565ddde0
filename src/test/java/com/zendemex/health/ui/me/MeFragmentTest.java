/*
 * Robolectric tests of the Me tab against a loopback backend started once for the class. Before
 * each test, user 10001 is signed in, the privacy notice is marked as accepted, MainActivity is
 * built and its "我的" tab is tapped. Each test taps an entry, builds the started screen with next()
 * and waits through HomeRequests for the text the server loads. Because every test shares the one
 * server, tests that change its state put the seeded values back in finally blocks.
 */
package com.zendemex.health.ui.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixrorel.basic.cache.UserDefaults;
import com.zendemex.base.dao.CurrentData;
import com.zendemex.health.LoopbackApplication;
import com.zendemex.health.MyApplication;
import com.zendemex.health.R;
import com.zendemex.health.health_ui.tab.bottom.RainTabBottomInfo;
import com.zendemex.health.health_ui.tab.bottom.RainTabBottomLayout;
import com.zendemex.health.ui.MainActivity;
import com.zendemex.health.ui.SplashActivityTest;
import com.zendemex.health.ui.home.HomeRequests;
import com.zendemex.health.ui.me.booked.FillAskActivity;
import com.zendemex.health.ui.me.booked.MackConsultantActivity;
import com.zendemex.health.ui.me.consultorpour.ConsultOrPourOrderActivity;
import com.zendemex.health.ui.me.consultorpour.MyConsultOrListenListActivity;
import com.zendemex.health.ui.me.coupon.MyCouponChildListActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import androidx.appcompat.app.AlertDialog;

import app.http.LoopbackBackend;
import app.request.ConfigRequest;
import backend.BackendServer;
import backend.ConsultHandler;

/**
 * Six taps on the Me tab's hidden spot ask for the time-based code that guards the local settings (LocalConfigActivityTest
 * goes on from there). The code's check is not run here: the first commit's secret "YOUR_OTP_SECRET" is no Base32, so
 * TimeBasedOtp has no MAC and any code entered ends in a NullPointerException; the check stays as it is.
 * The Me tab's entries, each opened as a user taps it, show what the server keeps for user 10001.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LoopbackApplication.class)
public class MeFragmentTest {

    /**
     * Static and shared by all tests in the class, so changes to its state outlive a single test
     * unless they are restored.
     */
    private static BackendServer server;
    private MainActivity main;

    @BeforeClass
    public static void startBackend() throws Exception {
        server = LoopbackBackend.start();
    }

    @Before
    public void openTheMeTab() {
        SplashActivityTest.signIn(server, "10001");
        UserDefaults.getInstance().setValue("privateNotice", 1);
        MyApplication.getInstance().initRequest(false); // as the app's start does once the notice was accepted
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RainTabBottomLayout tabs = main.findViewById(R.id.tab_view);
        // Goes through every bottom tab and clicks the one named "我的"; if no tab has that name,
        // nothing is clicked.
        for (RainTabBottomInfo<?> tab : tabs.getInfoList()) {
            if ("我的".equals(tab.getName())) {
                tabs.findTab(tab).performClick();
            }
        }
        // Lets the tab switch and the fragment's first work run before the test begins.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void onlyTheSixthTapOnTheHiddenSpotAsksForTheDynamicCodeAndCancellingOpensNothing() {
        View spot = main.findViewById(R.id.view_debug);
        Dialog before = ShadowDialog.getLatestDialog();
        // Five taps must open no dialog: the latest dialog stays the same object it was before.
        for (int i = 0; i < 5; i++) {
            spot.performClick();
        }
        assertSame(before, ShadowDialog.getLatestDialog());

        // The sixth tap opens an alert dialog with a text field for the code.
        spot.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(editText(dialog.getWindow().getDecorView()));
        // Cancelling must close the dialog and start no screen.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertFalse(dialog.isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void editingTheProfileChecksForChangesOffersTheBirthdayPickerAndSavesTheNewName() {
        main.findViewById(R.id.iv_edit_head).performClick();
        EditUserInfoActivity edit = next(EditUserInfoActivity.class);
        assertNotNull(edit.<ImageView>findViewById(R.id.btn_back).getDrawable()); // the back control shows what the other screens' show
        // Saving an unchanged profile is refused with a toast.
        edit.findViewById(R.id.btn_save).performClick();
        assertEquals("没有修改任何信息", ShadowToast.getTextOfLatestToast());
        edit.findViewById(R.id.btn_change_birthday).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        // the avatar's row holds the avatar, which a tap on it offers to change (the camera and pictures allowed)
        shadowOf(edit.getApplication()).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        assertTrue(HomeRequests.INSTANCE.onScreen(edit.findViewById(R.id.avatarView)));
        ((View) edit.findViewById(R.id.avatarView).getParent()).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        // The seeded nickname is kept so the finally block can restore it even if an assertion
        // fails.
        String name = server.state.user("10001").nickName;
        try {
            edit.<EditText>findViewById(R.id.nickname).setText("林小林");
            edit.findViewById(R.id.btn_save).performClick();
            // The screen finishes only after the save, so the server's user can be read right
            // after this.
            HomeRequests.INSTANCE.await(edit::isFinishing);
            assertEquals("林小林", server.state.user("10001").nickName);
        } finally {
            server.state.user("10001").nickName = name; // the other tests' user keeps the seeded name
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theHeaderOpensTheFollowedUsersTheFavouritesAndTheHistory() throws Exception {
        main.findViewById(R.id.ll_follow).performClick();
        FollowActivity follow = next(FollowActivity.class);
        // The follow list shows user 10002's nickname, so the seeded 10001 follows 10002.
        HomeRequests.INSTANCE.awaitText(server.state.user("10002").nickName, () -> follow.findViewById(R.id.fragment));

        main.findViewById(R.id.ll_collect).performClick();
        CollectionOrHistoryActivity favourites = next(CollectionOrHistoryActivity.class);
        HomeRequests.INSTANCE.awaitText("睡不着的时候可以做什么", () -> favourites.findViewById(R.id.recycler_view));

        // Opening article 301 on the server puts it into 10001's history. The history below must
        // show it, but not the favourite article.
        ask("/cms/app/contentInfo?contentId=301"); // the article page, as the user opens it
        main.findViewById(R.id.ll_history).performClick();
        CollectionOrHistoryActivity history = next(CollectionOrHistoryActivity.class);
        List<String> shown = HomeRequests.INSTANCE.awaitText("认识焦虑：它不是敌人", () -> history.findViewById(R.id.recycler_view));
        assertFalse(shown.contains("睡不着的时候可以做什么"));

        // the row's delete picture, confirmed, takes the article out of the history
        View row = HomeRequests.INSTANCE.viewOf(history.findViewById(R.id.recycler_view), "认识焦虑：它不是敌人");
        // Climbs from the title's view up to the row that is a direct child of the RecyclerView,
        // so the more button is found in that row and not in another one.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        HomeRequests.INSTANCE.tapShown(row.findViewById(R.id.btn_more));
        ShadowLooper.idleMainLooper();
        HomeRequests.INSTANCE.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        // Waits until the title is gone from the screen, which happens after the delete is
        // confirmed.
        HomeRequests.INSTANCE.await(() -> !HomeRequests.INSTANCE.onScreen(history.findViewById(R.id.recycler_view), "认识焦虑：它不是敌人"));
        String token = server.state.issueToken(server.state.user("10001"));
        // With the "\A" delimiter, Scanner reads the whole response as one token. The server's
        // history list must no longer hold id 301.
        try (java.util.Scanner kept = new java.util.Scanner(new URL("http://" + server.host()
                + "/cms/app/getHistoryContentList?cursor=0&limit=10&token=" + token).openStream(), "UTF-8").useDelimiter("\\A")) {
            assertFalse(kept.next().contains("\"id\":\"301\""));
        }
    }

    @Test
    public void theCustomerServiceIconOpensTheCustomerScreen() throws Exception {
        main.findViewById(R.id.iv_kefu).performClick();
        // The intent is read from the application's record of started activities.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CustomerActivity.class.getName(), intent.getComponent().getClassName());
        // the screen asks the server for this user's service page, which greets them by name
        CustomerActivity customer = Robolectric.buildActivity(CustomerActivity.class, intent).setup().get();
        // The url is set once the server answers, so the test waits until it points at a service
        // page.
        HomeRequests.INSTANCE.await(() -> customer.url != null && customer.url.contains("/service/"));
        assertTrue(customer.url.startsWith("http://" + server.host() + "/service/"));
        try (java.util.Scanner page = new java.util.Scanner(new URL(customer.url).openStream(), "UTF-8").useDelimiter("\\A")) {
            assertTrue(page.next().contains(server.state.user("10001").nickName));
        }
    }

    @Test
    public void myTalksListTheTalkOrderWhichOpensItsDetail() {
        // An unpaid talk order priced 30, with no status set. Its detail below must read "待支付" and
        // "¥30".
        ConsultHandler.Order order = new ConsultHandler.Order();
        order.orderId = "C2901";
        order.displayId = "10001";
        order.doctorId = 2002;
        order.serviceName = "聊天倾诉";
        order.serviceType = "talk";
        order.content = "想找人说说话";
        order.price = 30;
        server.state.consult.orders.put(order.orderId, order);
        // a paid talk of 30 minutes, placed an hour ago and paid half a minute later, whose talk with its listener (10003) went on for 12 of them
        ConsultHandler.Order paid = new ConsultHandler.Order();
        paid.orderId = "C2902";
        paid.displayId = "10001";
        paid.doctorId = 2002;
        paid.serviceName = "聊天倾诉";
        paid.serviceType = "talk";
        paid.content = "想聊聊工作压力";
        paid.count = 3;
        paid.status = 1; // paid
        paid.createTime = System.currentTimeMillis() - 3600_000;
        paid.payTime = paid.createTime + 30_000;
        server.state.consult.orders.put(paid.orderId, paid);
        // The messages fall at +10 s, +60 s and +13 min after creation, and the first comes before
        // the payment at +30 s. The asserted 12 minutes matches the 720 s between the +60 s and
        // +13 min messages.
        long[] times = {paid.createTime + 10_000, paid.createTime + 60_000, paid.createTime + 13 * 60_000};
        for (long time : times) { // the first before its payment
            server.state.addChatMessage("10001", "10003", null, new com.google.gson.JsonObject()).time = time;
        }
        // The helper runs inside try, so both added orders are removed even when an assertion
        // fails.
        try {
            talksListTheTalkOrderWhichOpensItsDetail();
        } finally {
            server.state.consult.orders.remove(order.orderId); // the other tests' orders stay the seeded ones
            server.state.consult.orders.remove(paid.orderId);
        }
    }

    private void talksListTheTalkOrderWhichOpensItsDetail() {
        tapFunction(R.id.pullGridFunnView, "我的倾诉");
        MyConsultOrListenListActivity talks = next(MyConsultOrListenListActivity.class);
        View page = talks.findViewById(R.id.viewPage);
        HomeRequests.INSTANCE.awaitText("想找人说说话", () -> page);
        List<String> rows = HomeRequests.INSTANCE.awaitText("已用时长：12分钟", () -> page); // the paid talk's
        // Every "已用时长" text must be the paid order's 12 minutes, so the unpaid C2901 shows none.
        // The row texts serve as the failure message.
        assertTrue(rows.toString(), rows.stream().filter(text -> text.startsWith("已用时长")).allMatch("已用时长：12分钟"::equals)); // an unserved talk has used no time
        // recreated by the system (as on a turn of the phone), the screen's tabs come back listing the talk
        MyConsultOrListenListActivity turned = Robolectric.buildActivity(MyConsultOrListenListActivity.class, talks.getIntent()).setup().recreate().get();
        HomeRequests.INSTANCE.awaitText("想找人说说话", () -> turned.findViewById(R.id.viewPage));
        HomeRequests.INSTANCE.click(page, "想找人说说话");

        ConsultOrPourOrderActivity detail = next(ConsultOrPourOrderActivity.class);
        // The detail screen loads asynchronously, and the wait ends once the order id shows. The
        // listener's name, the unpaid status, the price and the 15-minute cancellation notice must
        // all be on screen then.
        List<String> shown = HomeRequests.INSTANCE.awaitText("C2901", () -> detail.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("陈倾听") && shown.contains("待支付") && shown.contains("¥30")
                && shown.contains("15分钟内未支付，系统将自动取消订单"));
    }

    @Test
    public void aUserWhoNeverAppliedOpensTheCounsellorCheckIn() throws Exception {
        // The lambda returns Unit.INSTANCE to satisfy the Kotlin function type from Java. The
        // config is stored before the entry is tapped.
        CurrentData.remoteConfig().set(HomeRequests.INSTANCE.send(new ConfigRequest(), msg -> kotlin.Unit.INSTANCE)); // as the start fetches it
        tapFunction(R.id.pullGridOuthFunnView, "咨询师入驻");
        // The one-element array lets the lambda hand the intent out. Each poll takes the next
        // started intent and discards it unless it targets CounselorCheckInActivity.
        Intent[] opened = new Intent[1];
        HomeRequests.INSTANCE.await(() -> {
            opened[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return opened[0] != null && CounselorCheckInActivity.class.getName().equals(opened[0].getComponent().getClassName());
        });
        CounselorCheckInActivity checkIn = Robolectric.buildActivity(CounselorCheckInActivity.class, opened[0]).setup().get();
        // the address of the page to open on a computer, served by the server
        String address = checkIn.<TextView>findViewById(R.id.txt_address).getText().toString();
        // The address shown on the screen must answer with HTTP 200 from the server.
        assertEquals(200, ((HttpURLConnection) new URL(address).openConnection()).getResponseCode());
        TextView scan = checkIn.findViewById(R.id.btn_scan);
        assertEquals("扫一扫", scan.getText().toString());
        scan.performClick();
        // The scan control starts ScanActivity from the check-in screen.
        assertEquals(ScanActivity.class.getName(), shadowOf(checkIn).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void myCouponsListTheUnusedCouponsEachOpeningTheConsultantsItBooks() {
        tapFunction(R.id.pullGridFunnView, "我的优惠券");
        MyCouponListActivity coupons = next(MyCouponListActivity.class);
        View list = coupons.getWindow().getDecorView();
        // The list loads asynchronously, and the test waits for one coupon title, then requires
        // the other two to be shown as well.
        List<String> shown = HomeRequests.INSTANCE.awaitText("咨询满减券 满200元减50元", () -> list);
        assertTrue(shown.toString(), shown.contains("新人立减券 立减30元") && shown.contains("大额满减券 满1000元减100元"));

        // Tapping a coupon opens the list of what it can book, and the wait ends when a
        // consultant's name shows there.
        HomeRequests.INSTANCE.click(list, "新人立减券 立减30元");
        MyCouponChildListActivity products = next(MyCouponChildListActivity.class);
        HomeRequests.INSTANCE.awaitText("王老师", () -> products.findViewById(R.id.recycle_list));
    }

    @Test
    public void myCoursesListTheAlbumsWhoseLessonsWereOpened() throws Exception {
        // Opening lesson 4022 of album 402 on the server, as the course page does, makes the album
        // appear under my courses.
        ask("/cms/album/getAlbumContentInfo?albumId=402&contentId=4022"); // a lesson, as the course page opens it
        tapFunction(R.id.pullGridFunnView, "我的课程");
        MySchoolActivity courses = next(MySchoolActivity.class);
        HomeRequests.INSTANCE.awaitText("睡前冥想课", () -> courses.findViewById(R.id.recy_list));
        // its row, on the screen, opens the album
        assertTrue(HomeRequests.INSTANCE.onScreen(courses.findViewById(R.id.recy_list), "睡前冥想课"));
        HomeRequests.INSTANCE.tap(courses.findViewById(R.id.recy_list), "睡前冥想课");
        // The row's tap starts a screen with the album's id as the "albumId" extra.
        assertEquals("402", shadowOf(courses).getNextStartedActivity().getStringExtra("albumId"));
    }

    @Test
    public void theConsultationFormOffersTheServedRelationsAndAreas() {
        MackConsultantActivity form = Robolectric.buildActivity(MackConsultantActivity.class,
                new Intent().putExtra("orderId", "C1001").putExtra("title", "完善信息")).setup().get();
        // The fields arrive asynchronously, so each poll looks through the form's children for the
        // TextView whose hint is the relation label and clicks it. Polling ends once an alert
        // dialog exists.
        HomeRequests.INSTANCE.await(() -> {
            ViewGroup widget = form.findViewById(R.id.saveUserWidget);
            for (int i = 0; i < widget.getChildCount(); i++) {
                View child = widget.getChildAt(i);
                if (child instanceof TextView && "与紧急联系人的关系".contentEquals(((TextView) child).getHint())) {
                    child.performClick();
                }
            }
            return ShadowAlertDialog.getLatestAlertDialog() != null;
        });
        // The first relation offered is "父母".
        assertEquals("父母", ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter().getItem(0));

        FillAskActivity ask = Robolectric.buildActivity(FillAskActivity.class,
                new Intent().putExtra("orderId", "C1001")).setup().get();
        // The ask form loads its areas from the server, and "职场" must be among them.
        HomeRequests.INSTANCE.awaitText("职场", () -> ask.getWindow().getDecorView());
    }

    /** Taps the entry of a function grid once the grid shows it. */
    private void tapFunction(int gridId, String title) {
        // Waits for the entry's text before clicking, because the grid's entries load
        // asynchronously.
        View grid = main.findViewById(gridId);
        HomeRequests.INSTANCE.awaitText(title, () -> grid);
        HomeRequests.INSTANCE.click(grid, title);
    }

    /** The screen the last tap started, built as Android would. */
    private static <T extends Activity> T next(Class<T> type) {
        // Takes the next intent from the application's record and fails unless it targets type,
        // before building the screen from it.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Asks the backend as user 10001's app does. */
    private static void ask(String pathAndQuery) throws Exception {
        String token = server.state.issueToken(server.state.user("10001"));
        // The token is appended with "&", so pathAndQuery must already hold a query. The body is
        // not read; only the request reaching the server matters.
        new URL("http://" + server.host() + pathAndQuery + "&token=" + token).openStream().close();
    }

    /**
     * Searches depth-first and returns the first EditText found, or null when the tree holds none.
     */
    private static EditText editText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = editText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
