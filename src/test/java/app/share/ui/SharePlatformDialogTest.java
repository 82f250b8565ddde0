/*
 * Drives the Me tab's share entry through to the share dialog and a click on one platform.
 * MeFragment is attached to a plain FragmentActivity with commitNow, so its view exists at once.
 * The test waits until the grid shows the share entry, clicks it, and waits until the latest
 * dialog is a SharePlatformDialog. The dialog's RecyclerView is then laid out by hand so its rows
 * exist, and the first row is clicked to check the resulting toast.
 */
package app.share.ui;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.http.LoopbackBackend;
import backend.BackendServer;
import com.zendemex.health.LoopbackApplication;
import com.zendemex.health.MyApplication;
import com.zendemex.health.R;
import com.zendemex.health.ui.home.HomeRequests;
import com.zendemex.health.ui.me.MeFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The Me tab's 分享APP asks the server for the share texts; the share dialog lists at most four of
 * the offered platforms, and a share to WeChat without WeChat installed says so instead of sharing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LoopbackApplication.class)
public class SharePlatformDialogTest {

    private static BackendServer server;

    @BeforeClass
    public static void startBackend() throws Exception {
        server = LoopbackBackend.start();
    }

    @Test
    public void meTabSharesTheAppToFourPlatformsAndReportsAMissingWeChat() {
        MyApplication.getInstance().initRequest(false);
        HomeRequests.INSTANCE.logIn(server, "10001");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MeFragment tab = new MeFragment();
        // commitNow runs the transaction synchronously, so requireView below already has the
        // fragment's view.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        GridView grid = tab.requireView().findViewById(R.id.pullGridOuthFunnView);
        // The entry shows up only after the grid is filled, so clicking without this wait could
        // find nothing.
        HomeRequests.INSTANCE.awaitText("分享APP", () -> grid);
        HomeRequests.INSTANCE.click(grid, "分享APP");
        // The dialog opens later than the click, so the test polls instead of reading it right
        // away.
        HomeRequests.INSTANCE.await(() -> ShadowDialog.getLatestDialog() instanceof SharePlatformDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();

        RecyclerView platforms = dialog.findViewById(R.id.recyclerview1);
        // Without this measure and layout pass the RecyclerView has no bound rows, and
        // findViewHolderForAdapterPosition(0) would return null.
        platforms.measure(0, 0);
        platforms.layout(0, 0, 1000, 300);
        // The count is the adapter's, so it holds even if fewer rows fit the 1000 by 300 layout.
        assertEquals(4, platforms.getAdapter().getItemCount());

        TextView weChat = platforms.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_text);
        assertEquals("微信", weChat.getText().toString());
        weChat.performClick();
        // Lets work the click posted to the main thread run, so the toast exists before it is
        // read.
        ShadowLooper.idleMainLooper();

        assertEquals("微信没有安装～", ShadowToast.getTextOfLatestToast());
    }
}
