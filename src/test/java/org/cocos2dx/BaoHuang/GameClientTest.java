/*
 * Checks what launching GameClient sets up: the config values read into static fields, a frame
 * holding the edit text and GL view, and a started push agent. It also covers how link actions and
 * the run extra become the command line, and how pause and resume reach the engine, GL view and
 * wake lock. The remaining tests cover the run-URL exception, the battery percentage and GL-thread
 * execution. Each test relies on EngineTestBase to reset statics and count only calls made after
 * launch.
 */
package org.cocos2dx.BaoHuang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.PowerManager;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import com.umeng.message.PushAgent;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxEditText;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxRenderer;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.util.ReflectionHelpers;

public class GameClientTest extends EngineTestBase {

    @Test
    public void launchReadsConfigBuildsTheScreenAndStartsThePushAgent() {
        GameClient game = launch();

        // The six values are joined with spaces, so one assertion covers every config field read
        // at launch.
        assertEquals("YOUR_UMENG_APPKEY YOUR_UMENG_CHANNEL YOUR_UMENG_MESSAGE_SECRET YOUR_WECHAT_APPID YOUR_WECHAT_APPKEY YOUR_WECHAT_MCHID",
                String.join(" ", Cocos2dxActivity.UMENG_APP_KEY, Cocos2dxActivity.UMENG_CHANNEL, Cocos2dxActivity.UMENG_MESSAGE_SECRET,
                        Cocos2dxActivity.WECHAT_APP_ID, Cocos2dxActivity.WECHAT_APP_KEY, Cocos2dxActivity.WECHAT_MCH_ID));

        ViewGroup content = game.findViewById(android.R.id.content);
        // The content view's first child is a FrameLayout with the edit text at index 0 and the GL
        // view at index 1.
        FrameLayout frame = (FrameLayout) content.getChildAt(0);
        assertTrue(frame.getChildAt(0) instanceof Cocos2dxEditText);
        Cocos2dxGLSurfaceView glView = (Cocos2dxGLSurfaceView) frame.getChildAt(1);
        // mRenderer is GLSurfaceView's private field, read by reflection to prove
        // setCocos2dxRenderer was called.
        assertTrue(ReflectionHelpers.getField(glView, "mRenderer") instanceof Cocos2dxRenderer);

        PushAgent agent = PushAgent.getInstance(game);
        // The order is app key, message secret, channel, then whether the agent is enabled.
        assertEquals(Arrays.asList("YOUR_UMENG_APPKEY", "YOUR_UMENG_MESSAGE_SECRET", "YOUR_UMENG_CHANNEL", true),
                Arrays.asList(ReflectionHelpers.getField(agent, "mAppKey"), ReflectionHelpers.getField(agent, "mMessageSecret"),
                        ReflectionHelpers.getField(agent, "mChannel"), ReflectionHelpers.getField(agent, "mEnabled")));
    }

    private static Intent link(String uri) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
    }

    @Test
    public void webLinkActionBecomesTheCommandLineResultAtLaunchAndOnNewIntent() {
        // The value of the action query parameter becomes the command-line result, both at launch
        // and on a later intent.
        ActivityController<GameClient> controller = launch(link("gameclient://open?action=join"));
        assertEquals("join", Cocos2dxActivity.get_command_line_result());

        controller.newIntent(link("gameclient://open?action=leave"));
        assertEquals("leave", Cocos2dxActivity.get_command_line_result());

        // A link with no action parameter, and a MAIN intent even with an action parameter, both
        // leave the previous result "leave" in place.
        controller.newIntent(link("gameclient://open?room=7"));
        controller.newIntent(new Intent(Intent.ACTION_MAIN, Uri.parse("gameclient://open?action=other")));
        assertEquals("leave", Cocos2dxActivity.get_command_line_result());
    }

    @Test
    public void runExtraIsTheCommandLineAfterResume() {
        // After setup resumes the activity, the run extra is what get_command_line returns.
        GameClient game = launch(new Intent(Intent.ACTION_MAIN).putExtra("run", "table=7")).get();
        assertEquals("table=7", game.get_command_line());
    }

    @Test
    public void pauseAndResumeReachTheEngineGlViewAndWakeLockUnlessARunUrlAppRuns() {
        ActivityController<GameClient> controller = launch(new Intent(Intent.ACTION_MAIN));
        // The wake lock is held while resumed, released on pause and held again on resume.
        PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(wakeLock.isHeld());

        controller.pause();
        assertFalse(wakeLock.isHeld());
        controller.resume();
        assertTrue(wakeLock.isHeld());
        // The engine pauses before the GL view, and on resume it also goes first.
        assertEquals(Arrays.asList("nativeOnPause", "GL view onPause", "nativeOnResume", "GL view onResume"), engineCalls);

        engineCalls.clear();
        // With a run-URL app running, pause neither releases the wake lock nor pauses the engine
        // or GL view.
        Cocos2dxHelper.s_bool_running_game = true;
        controller.pause();
        assertTrue(wakeLock.isHeld());
        assertTrue(engineCalls.isEmpty());

        // Back does not finish the activity.
        controller.get().onBackPressed();
        assertFalse(controller.get().isFinishing());
    }

    @Test
    public void batteryChangeSetsTheLevelInPercent() {
        launch();
        // Level 30 on scale 60 is 30 * 100 / 60 = 50 percent.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 30).putExtra(BatteryManager.EXTRA_SCALE, 60));
        // The broadcast is delivered on the main looper, so it must be idled before the check.
        idle();
        assertEquals(50, Cocos2dxActivity.int_curr_battery);
    }

    @Test
    public void runOnGLThreadRunsOnTheGlViewsThread() throws InterruptedException {
        GameClient game = launch();
        String[] threadName = new String[1];
        CountDownLatch ran = new CountDownLatch(1);
        // The runnable sets the thread name and then counts down, so the latch guarantees the name
        // is written before it is read.
        game.runOnGLThread(() -> {
            threadName[0] = Thread.currentThread().getName();
            ran.countDown();
        });
        assertTrue(ran.await(5, TimeUnit.SECONDS));
        assertTrue(threadName[0].startsWith("GLThread"));
    }
}
