/*
 * Base class for the Robolectric tests. It replaces Cocos2dxHelper's native methods and the GL
 * view's pause and resume with shadows that append a line to engineCalls. Tests can then assert on
 * the exact order of engine calls. resetEngine clears that list and the static state before each
 * test, because statics outlive any one activity. launch builds GameClient to resumed and then
 * empties the list, so only calls made after launch are counted. idle runs queued main-looper work
 * such as handler messages.
 */
package org.cocos2dx.BaoHuang;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLSurfaceView;

/** GameClient as Robolectric launches it, with the calls into the native engine and the GL view recorded. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { EngineTestBase.ShadowCocos2dxHelper.class, EngineTestBase.ShadowGLView.class })
public abstract class EngineTestBase {
    // Synchronized because the GL thread appends to the list while the test thread reads it.
    static final List<String> engineCalls = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void resetEngine() {
        engineCalls.clear();
        // Static flags survive from one test to the next in the same process, so each test starts
        // with the run-URL flag off and an empty command-line result.
        Cocos2dxHelper.s_bool_running_game = false;
        Cocos2dxActivity.set_command_line_result("");
    }

    static ActivityController<GameClient> launch(Intent intent) {
        // setup() runs create, start, postCreate, resume and visible, so the returned activity is
        // already resumed.
        ActivityController<GameClient> controller = Robolectric.buildActivity(GameClient.class, intent).setup();
        // Cleared after setup so the resume calls made by launch itself do not show up in
        // assertions.
        engineCalls.clear();
        return controller;
    }

    static GameClient launch() {
        return launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).get();
    }

    static void idle() {
        // Requests posted to the main-thread handler only run when the looper is idled, so tests
        // call this before checking dialogs or started activities.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Implements(Cocos2dxHelper.class)
    public static class ShadowCocos2dxHelper {
        @Implementation protected static void nativeOnResume() { engineCalls.add("nativeOnResume"); }
        @Implementation protected static void nativeOnPause() { engineCalls.add("nativeOnPause"); }
        @Implementation protected static void nativeSetEditTextDialogResult(byte[] text) {
            // The thread name is recorded so tests can check that the text reached the engine on
            // the GL thread.
            engineCalls.add("nativeSetEditTextDialogResult " + new String(text, StandardCharsets.UTF_8) + " on " + Thread.currentThread().getName());
        }
        @Implementation protected static void nativeweixinpaycallback(String result) { engineCalls.add("nativeweixinpaycallback " + result); }
        @Implementation protected static void nativealipaycallback(String result) { engineCalls.add("nativealipaycallback " + result); }
        @Implementation protected static void nativewechatlogincallback(int type, String userinfo) {
            engineCalls.add("nativewechatlogincallback " + type + " " + userinfo);
        }
        @Implementation protected static void nativesharewechatcallback(int type, String result) {
            engineCalls.add("nativesharewechatcallback " + type + " " + result);
        }
        @Implementation protected static void nativerunurlcallback(int result) { engineCalls.add("nativerunurlcallback " + result); }
        @Implementation protected static void nativecreatecustomimagecallback(int result, String filename) {
            engineCalls.add("nativecreatecustomimagecallback " + result + " " + filename);
        }
    }

    @Implements(GLSurfaceView.class)
    public static class ShadowGLView extends ShadowGLSurfaceView {
        /**
         * These shadows record pause and resume instead of touching a real GL thread, which lets
         * the tests check their order against the native calls.
         */
        @Implementation @Override protected void onPause() { engineCalls.add("GL view onPause"); }
        @Implementation @Override protected void onResume() { engineCalls.add("GL view onResume"); }
    }
}
