/*
 * Checks the on-screen requests GameClient turns into handler work: alerts, the edit-box dialog
 * and its text sent back on the GL thread, and opened, shown and run URLs. It also covers the APK
 * links that go to an install instead, and the SMS composer. Each request is queued to the main
 * looper, so every test calls idle before looking at the dialog or started activity.
 */
package org.cocos2dx.BaoHuang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;

import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class ScreenRequestsTest extends EngineTestBase {

    /**
     * Reads the latest alert as "title: message" so one assertEquals checks both parts.
     */
    private static String titleAndMessage() {
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        return dialog.getTitle() + ": " + dialog.getMessage();
    }

    @Test
    public void showDialogAndMessageBoxShowTitleAndMessage() {
        GameClient game = launch();
        game.showDialog("Notice", "Table full");
        idle();
        assertEquals("Notice: Table full", titleAndMessage());

        // The message-box type 1 still shows a plain title and message alert.
        game.show_messagebox("Box", "Bye", 1);
        idle();
        assertEquals("Box: Bye", titleAndMessage());
    }

    /**
     * Return type 1 (IME_ACTION_DONE) and max length 5 are fixed, so tests vary only mode and
     * flag.
     */
    private static EditText editBox(GameClient game, int inputMode, int inputFlag) {
        game.showEditTextDialog("Name", "abc", inputMode, inputFlag, 1, 5);
        idle();
        return (EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
    }

    @Test
    public void editBoxKeepsModeFlagAndMaxLengthAndHandsTheTextToTheEngineOnTheGlThread() throws InterruptedException {
        GameClient game = launch();
        // Mode 2 with flag 3 still has the number input class, which is checked through
        // TYPE_MASK_CLASS.
        EditText numeric = editBox(game, 2, 3);
        assertEquals(InputType.TYPE_CLASS_NUMBER, numeric.getInputType() & InputType.TYPE_MASK_CLASS);

        // Mode 6 with flag 0 gives a text password field, so the EditText masks its text.
        EditText password = editBox(game, 6, 0);
        assertEquals("abc", password.getText().toString());
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        assertEquals(EditorInfo.IME_ACTION_DONE, password.getImeOptions());
        // The length filter of 5 cuts "secret99" down to "secre".
        password.setText("secret99");
        assertEquals("secre", password.getText().toString());

        // Clicking OK sends "secre" to the GL thread. idle lets any main-looper work finish first.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        CountDownLatch drained = new CountDownLatch(1);
        // The GL thread runs queued runnables in order, so once this latch opens the earlier text
        // runnable has already run.
        game.runOnGLThread(drained::countDown);
        assertTrue(drained.await(5, TimeUnit.SECONDS));
        assertTrue(engineCalls.toString(), engineCalls.get(0).matches("nativeSetEditTextDialogResult secre on GLThread \\d+"));
    }

    @Test
    public void urlsOpenShowInGameAndRunForResultWhileApksGoToThePluginInstall() {
        GameClient game = launch();
        ShadowActivity activity = shadowOf(game);
        game.open_url("http://game.test/news");
        idle();
        // open_url starts a plain VIEW activity for the URL.
        assertEquals("http://game.test/news", activity.getNextStartedActivity().getDataString());

        game.show_url("http://game.test/page");
        idle();
        Dialog page = ShadowDialog.getLatestDialog();
        // show_url opens the in-game WebView dialog, and its close button dismisses it.
        assertEquals("http://game.test/page", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        page.findViewById(R.id.btn_close).performClick();
        assertFalse(page.isShowing());

        game.run_url("http://game.test/other");
        idle();
        ShadowActivity.IntentForResult run = activity.getNextStartedActivityForResult();
        // run_url starts the URL for a result with RETURN_RUN_URL and sets the running flag.
        assertEquals(Cocos2dxActivity.RETURN_RUN_URL, run.requestCode);
        assertEquals("http://game.test/other", run.intent.getDataString());
        assertTrue(Cocos2dxHelper.s_bool_running_game);
        // The returned result clears the flag and reports 0 to the engine.
        activity.receiveResult(run.intent, Activity.RESULT_OK, null);
        assertFalse(Cocos2dxHelper.s_bool_running_game);
        assertEquals(Collections.singletonList("nativerunurlcallback 0"), engineCalls);

        // APK links show no dialog and do not set the running flag. Both go to an install VIEW
        // started with request code -1, the value a plain startActivity passes.
        game.show_url("http://game.test/a.apk");
        game.run_url("http://game.test/b.apk");
        idle();
        assertSame(page, ShadowDialog.getLatestDialog());
        assertFalse(Cocos2dxHelper.s_bool_running_game);
        for (String apk : new String[] { "http://game.test/b.apk", "http://game.test/a.apk" }) {
            ShadowActivity.IntentForResult install = activity.getNextStartedActivityForResult();
            assertEquals(Intent.ACTION_VIEW + " " + apk + " -1", install.intent.getAction() + " " + install.intent.getDataString() + " " + install.requestCode);
        }
    }

    @Test
    public void sendSmsStartsTheComposerForThePhoneWithTheText() {
        GameClient game = launch();
        game.send_sms("10086", "join me");
        idle();
        Intent sms = shadowOf(game).getNextStartedActivity();
        // The composer is a SENDTO smsto: intent for the number, with the text in the sms_body
        // extra.
        assertEquals("android.intent.action.SENDTO smsto:10086 join me", sms.getAction() + " " + sms.getDataString() + " " + sms.getStringExtra("sms_body"));
    }
}
