/*
 * Runs WebActivity's JS bridge handlers the way a page calls them, against a local backend that
 * starts once for the class. User 10001 is signed in and the notice accepted before each test. One
 * test follows a scheme link through SplashActivity into WebActivity and asks the bridge for the
 * user, the headers and a posted request. The other test takes a photo through a registered
 * camera, crops it and reads the uploaded image back. send invokes the bridge's Java interface by
 * reflection, and messageToPage parses the last script evaluated on the WebView, which
 * callFromPage waits for by callback id.
 */
package com.zendemex.health.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.ixrorel.basic.cache.UserDefaults;
import com.yalantis.ucrop.UCropActivity;
import com.zendemex.health.LoopbackApplication;
import com.zendemex.health.MyApplication;
import com.zendemex.health.R;
import com.zendemex.health.ui.home.HomeRequests;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.File;

import java.lang.reflect.Method;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import app.http.LoopbackBackend;
import backend.BackendServer;

/** A page that an external link opens in WebActivity asks the app for the user, its headers, a server answer and a photo over the JS bridge. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LoopbackApplication.class)
public class WebActivityTest {

    private static BackendServer server;

    @BeforeClass
    public static void startBackend() throws Exception {
        server = LoopbackBackend.start();
    }

    @Before
    public void signedInNoticeAccepted() {
        SplashActivityTest.signIn(server, "10001");
        UserDefaults.getInstance().setValue("privateNotice", 1);
        // Starts the app's requests, which the bridge's user and post answers depend on.
        MyApplication.getInstance().initRequest(false); // as the app's start does once the notice was accepted
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(SplashActivityTest.PERMISSIONS);
    }

    @Test
    public void aLinkedPageGetsTheUserTheHeadersAndTheServersAnswerFromTheBridge() throws Exception {
        // A launcher link whose query carries the in-app address; the splash resolves it to the
        // web screen.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("zendemex://skip?zdhealth://h5/help"));
        Robolectric.buildActivity(SplashActivity.class, link).setup();
        // Reuses the splash test's looper polling until the splash has started its next screen.
        Intent open = SplashActivityTest.awaitNextActivity();
        assertEquals(WebActivity.class.getName(), open.getComponent().getClassName());

        WebActivity web = Robolectric.buildActivity(WebActivity.class, open).setup().get();
        BridgeWebView page = web.findViewById(R.id.web_view);
        HomeRequests.INSTANCE.await(() -> shadowOf(page).getLastLoadedUrl() != null); // loaded 200 ms (real time) after the screen is made
        assertEquals("http://scheme-host.example/h5/help", shadowOf(page).getLastLoadedUrl());

        JSONObject userInfo = new JSONObject(callFromPage(page, "GET_USERINFO", null, "cb1").getString("responseData"));
        assertEquals("10001", userInfo.getString("displayId"));
        assertEquals("666", userInfo.getString("sid")); // the channel of a test build

        JSONArray headers = new JSONArray(callFromPage(page, "GET_HEADER", null, "cb2").getString("responseData"));
        // Only the presence of an rv key is checked; the message shows the full array if the check
        // fails.
        assertTrue(headers.toString(), headers.toString().contains("\"rv\""));

        // The post names a backend path and its parameters as key/value pairs; asking for user
        // 10002's profile shows the answer comes from the server and not from the signed-in user.
        String post = "{\"url\":\"/user/profile/get\",\"parameters\":[{\"key\":\"displayId\",\"value\":\"10002\"}]}";
        JSONObject profile = new JSONObject(callFromPage(page, "HTTP_POST", post, "cb3").getString("responseData"));
        assertEquals(server.state.user("10002").nickName, profile.getString("nickName"));
    }

    /** A page's OPEN_CAMERA lets the user take a photo (or pick one); its square crop is uploaded and the link handed to the page. */
    @Test
    public void aPageOpensTheCameraAndGetsTheLinkOfTheUploadedSquarePhoto() throws Exception {
        // Opened directly with a url extra, skipping the splash route the first test takes.
        WebActivity web = Robolectric.buildActivity(WebActivity.class, new Intent().putExtra("url", "http://" + server.host() + "/h5/help")).setup().get();
        BridgeWebView page = web.findViewById(R.id.web_view);
        // Registering a resolvable capture activity makes the camera intent look launchable;
        // without one, the take-a-photo action would have no app to start.
        ResolveInfo camera = new ResolveInfo(); // a camera app, as a device has
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.applicationInfo = new ApplicationInfo();
        camera.activityInfo.packageName = camera.activityInfo.applicationInfo.packageName = "camera.app";
        camera.activityInfo.name = "camera.app.Capture";
        shadowOf(web.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);

        send(page, "OPEN_CAMERA", null, null);
        ShadowLooper.idleMainLooper();
        tapAction("拍一张");
        Intent capture = shadowOf(web).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // Stands in for the camera app by writing a 40×20 image at the path the activity reserved
        // for the photo, before reporting success.
        ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "jpg", new File(web.mediaStoreCompat.getCurrentPhotoPath()));
        shadowOf(web).receiveResult(capture, Activity.RESULT_OK, null);
        // A successful capture leads straight on to the crop screen; its result is fed back as if
        // the user had confirmed the crop.
        Intent cropping = shadowOf(web).getNextStartedActivityForResult().intent;
        UCropActivity crop = Robolectric.buildActivity(UCropActivity.class, cropping).setup().get();
        shadowOf(web).receiveResult(cropping, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());

        // The upload answers from another thread, so the test waits until a script mentioning
        // OPEN_CAMERA has been evaluated.
        HomeRequests.INSTANCE.await(() -> String.valueOf(shadowOf(page).getLastEvaluatedJavascript()).contains("OPEN_CAMERA"));
        String link = messageToPage(page).getString("data");
        // The uploaded link is expected under the /oss/40000/10001/ path on this backend, with
        // 10001 the signed-in user.
        assertTrue(link, link.startsWith("http://" + server.host() + "/oss/40000/10001/"));
        BufferedImage uploaded = ImageIO.read(new URL(link));
        // The 40×20 photo comes back 20×20, so the crop took the largest square, whose side is the
        // shorter edge.
        assertEquals(20, uploaded.getWidth());
        assertEquals(20, uploaded.getHeight());

        // The second call checks only that the album action starts the picker with
        // REQUEST_PICK_IMAGE.
        send(page, "OPEN_CAMERA", null, null);
        ShadowLooper.idleMainLooper();
        tapAction("从相册选择");
        assertEquals(WebActivity.REQUEST_PICK_IMAGE, shadowOf(web).getNextStartedActivityForResult().requestCode); // the picker (Matisse)
    }

    /** What the page's window.WebViewJavascriptBridge.send(...) does; answers the message the page receives back. */
    private static JSONObject callFromPage(BridgeWebView page, String handler, String data, String callbackId) throws Exception {
        send(page, handler, data, callbackId);
        // HTTP_POST answers from the server's thread
        HomeRequests.INSTANCE.await(() -> String.valueOf(shadowOf(page).getLastEvaluatedJavascript()).contains("\\\"" + callbackId + "\\\""));
        JSONObject message = messageToPage(page);
        // Confirms that the newest message answers this call and is not an earlier one.
        assertEquals(callbackId, message.getString("responseId"));
        return message;
    }

    /** Taps the action of the action sheet that shows (UIAlertController's list). */
    private static void tapAction(String text) {
        ShadowAlertDialog sheet = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        // The items are compared as strings; the message lists all actions if the wanted one is
        // missing.
        List<String> actions = Arrays.stream(sheet.getItems()).map(CharSequence::toString).collect(Collectors.toList());
        assertTrue(actions.toString(), actions.contains(text));
        sheet.clickOnItem(actions.indexOf(text));
    }

    private static void send(BridgeWebView page, String handler, String data, String callbackId) throws Exception {
        // The bridge object is the Java interface the WebView exposes under
        // WebViewJavascriptBridge.
        Object bridge = shadowOf(page).getJavascriptInterface("WebViewJavascriptBridge");
        Method send = bridge.getClass().getMethod("send", String.class, String.class, String.class, String.class);
        // Reflection lets the test call the method without depending on the interface's class or
        // its visibility.
        send.setAccessible(true);
        // The third argument is passed as null; the others carry the handler name, the data and
        // the callback id.
        send.invoke(bridge, handler, data, null, callbackId);
    }

    /** The last message the app handed the page (window.WebViewJavascriptBridge._handleMessageFromNative). */
    private static JSONObject messageToPage(BridgeWebView page) throws Exception {
        String script = String.valueOf(shadowOf(page).getLastEvaluatedJavascript());
        // The +25 skips "_handleMessageFromNative(", which is 25 characters. The argument up to
        // the last ')' is a JSON string literal, so wrapping it in brackets and reading element 0
        // unescapes it before parsing it as an object.
        return new JSONObject(new JSONArray("[" + script.substring(script.indexOf("_handleMessageFromNative(") + 25, script.lastIndexOf(')')) + "]").getString(0));
    }
}
