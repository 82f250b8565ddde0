package com.zendemex.health;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixrorel.basic.http.net.ConfigConstant;
import com.zendemex.base.bean.MemberBean;
import com.zendemex.health.ui.SplashActivityTest;
import com.zendemex.health.ui.adv.AdvActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import backend.BackendServer;

/**
 * The README's start command (not a test: surefire's default pattern leaves it out): starts the
 * backend stand-in, starts the app as Android would (Application, then the launcher activity), follows
 * the activities the app itself starts, and prints each with its visible texts, saving a screenshot
 * of each under target/.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LoopbackApplication.class, shadows = EnqueuedWork.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartAppRun {

    /**
     * Set once in startServer and shared by both tests and stopServer.
     */
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the server take any free port, so the host handed on must come from
        // server.host() rather than a fixed value.
        server = BackendServer.start(0);
        // Set in the class hook so it is in place before any test's application is created.
        System.setProperty(LoopbackApplication.HOST_PROPERTY, server.host());
    }

    @AfterClass
    public static void stopServer() {
        // run() installs its own security manager on each start; clearing it lets the JVM end
        // normally after the class.
        System.setSecurityManager(null);
        server.stop();
    }

    /** The start, then the system runs the work it enqueued (the splash advert's download) and the app starts again. */
    @Test
    public void start() throws Exception {
        run();
        File files = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
        // Files present before the enqueued work runs; removing them from the later listing leaves
        // only files the work created.
        List<Path> before = filesUnder(files);
        for (String service : EnqueuedWork.runAll()) {
            System.out.println("START work " + service);
        }
        List<Path> downloaded = filesUnder(files);
        // Paths compare by equality, so a file that existed before and was only rewritten is not
        // printed.
        downloaded.removeAll(before);
        for (Path file : downloaded) {
            System.out.println("START   file: " + files.toPath().relativize(file) + " (" + Files.size(file) + " bytes)");
        }
        // Only the latest dialog is closed; null when none was shown.
        Dialog shown = ShadowDialog.getLatestDialog();
        if (shown != null) {
            shown.dismiss(); // the user closes what shows and leaves the app
        }
        System.out.println("START the next start");
        run();
    }

    /**
     * Files.walk also yields the root and subdirectories, so only regular files are kept; the
     * try-with-resources closes the walk's open directories.
     */
    private static List<Path> filesUnder(File dir) throws IOException {
        try (Stream<Path> walk = Files.walk(dir.toPath())) {
            return walk.filter(Files::isRegularFile).collect(Collectors.toList());
        }
    }

    /** The same start once more with consultant 10002 (roleType 1) signed in, as the sign-in stores the member. */
    @Test
    public void startSignedInConsultant() throws Exception {
        // The sign-in stores the member, so the following start runs as that consultant.
        MemberBean member = SplashActivityTest.signIn(server, "10002");
        System.out.println("START signed in as consultant " + member.getDisplayId() + " (roleType " + member.getExtObj().getRoleType() + ")");
        run();
    }

    private void run() throws Exception {
        // checkPermission is overridden empty so every other permission passes; only checkExit
        // throws, turning System.exit into a SecurityException at the caller.
        System.setSecurityManager(new SecurityManager() { // the app ending itself is printed, not the JVM ended
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("START the app ended itself (exit " + status + ")");
            }
        });
        // Prints the superclass name, the application class the test application extends.
        MyApplication app = MyApplication.getInstance();
        System.out.println("START application " + app.getClass().getSuperclass().getName()
                + " against " + ConfigConstant.SCHEME + ConfigConstant.HOST);
        // Null when the package has no launcher activity.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (launch == null) {
            System.out.println("START no launcher activity is in the build yet: the start ends with the Application");
            return;
        }
        Intent next = launch;
        // Stops when no activity follows or after five hops, so a screen that keeps starting
        // others cannot loop forever.
        for (int hop = 0; next != null && hop < 5; hop++) {
            // The class name comes from the intent's component; nextActivity has already skipped
            // intents without one.
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, next).setup().get();
            // Up to one second of looper time, so work posted during setup shows before printing.
            waitForNextActivity(1000);
            show(activity);
            actAsUser(activity);
            waitForNextActivity(5000);
            // nextActivity only peeks; the intent is dropped from the queue on the next line, so
            // the following hop sees the one after it.
            next = nextActivity();
            Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
    }

    /** Lets the main looper's clock follow real time (the backend answers on real threads) until an activity starts. */
    private static void waitForNextActivity(long millis) throws InterruptedException {
        // Each round sleeps 50 ms of real time and advances the looper 50 ms, so 1000 ms allows 20
        // rounds; it stops as soon as an activity is queued.
        for (long waited = 0; waited < millis && nextActivity() == null; waited += 50) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
    }

    /** The next activity the app started; the system's permission request (no component) is passed over. */
    private static Intent nextActivity() {
        ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        Intent intent;
        // Drops leading intents without a component, such as the permission request, and leaves
        // the first real one queued.
        while ((intent = app.peekNextStartedActivity()) != null && intent.getComponent() == null) {
            app.getNextStartedActivity();
        }
        return intent;
    }

    /** Taps "agree" on a dialog that asks for it and allows the runtime permissions the screen asks for. */
    private static void actAsUser(Activity activity) throws InterruptedException {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("START dialog " + dialog.getClass().getName());
            printTexts(dialog.getWindow().getDecorView());
            // Only a dialog with a tv_agree view is answered; others are printed and left open.
            View agree = dialog.findViewById(R.id.tv_agree);
            if (agree != null) {
                System.out.println("START   tap: " + ((TextView) agree).getText());
                agree.performClick();
                // Runs the work the click posted before permissions are looked at.
                ShadowLooper.idleMainLooper();
            }
        }
        PermissionsRequest request = Shadows.shadowOf(activity).getLastRequestedPermission();
        if (request != null) {
            System.out.println("START   allow: " + String.join(", ", request.requestedPermissions));
            Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
            // A new int array is all zeros, and PERMISSION_GRANTED is 0, so every requested
            // permission is reported granted.
            int[] granted = new int[request.requestedPermissions.length];
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
            ShadowLooper.idleMainLooper();
        }
    }

    private static void show(Activity activity) throws Exception {
        System.out.println("START activity " + activity.getClass().getName());
        // Only an activity started with this extra has pictures to print.
        List<String> pictures = activity.getIntent().getStringArrayListExtra(AdvActivity.ADV_PICTURE_KEY);
        if (pictures != null) {
            System.out.println("START   picture: " + String.join(", ", pictures));
        }
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        // Before layout the decor view has zero size, and Bitmap.createBitmap rejects a zero width
        // or height, so no screenshot is taken then.
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // Named by activity class alone, so the second start overwrites the first start's
            // screenshot of the same screen.
            File file = new File("target", "start-" + activity.getClass().getSimpleName() + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("START screenshot " + file.getAbsolutePath());
        }
    }

    private static void printTexts(View view) {
        // isShown is false when the view or any ancestor is hidden, so a hidden subtree is skipped
        // whole.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("START   text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
