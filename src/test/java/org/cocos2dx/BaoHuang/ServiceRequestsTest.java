package org.cocos2dx.BaoHuang;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.umeng.message.PushAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * Checks the answers that payment, plugin, login, share, clipboard, head-image and voice requests
 * send to the engine, as recorded in engineCalls. It also covers the launched WeChat component,
 * the saved image and sound files, and the push agent's alias and tags. The head-image test walks
 * pick, then crop, then save, and each failing step reports its own code. EngineTestBase clears
 * engineCalls after launch, so each list holds only the calls the test itself made.
 */
public class ServiceRequestsTest extends EngineTestBase {

    @Test
    public void payAnswersReachTheEngineByType() {
        GameClient game = launch();
        game.pay_alipay("order1", "Gold", "6.00", 3);
        game.pay_weixinpay("order2", "gold", "Gold", "6.00");
        // Both pay calls report "fail" synchronously, Alipay first, so the list is checked right
        // after the calls.
        assertEquals(asList("nativealipaycallback fail", "nativeweixinpaycallback fail"), engineCalls);
    }

    @Test
    public void pluginCheckLoginAndShareAnswersReachTheEngine() throws IOException {
        GameClient game = launch();
        // The plugin counts as installed with version 1 here.
        assertTrue(Cocos2dxActivity.get_install_plugin());
        assertEquals(1, Cocos2dxActivity.get_plugin_version());
        assertTrue(Cocos2dxActivity.wechat_login());
        assertTrue(Cocos2dxActivity.share_wechat("Join", "Play now", "config.xml", "http://game.test", 1));
        File image = new File(game.getFilesDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Sharing an existing image reports type 0 with "cancel".
        assertTrue(Cocos2dxActivity.share_wechat_image(image.getPath(), 0));
        // Sharing a missing file returns false and adds no callback, so the list ends with the
        // type 0 entry.
        assertFalse(Cocos2dxActivity.share_wechat_image(new File(game.getFilesDir(), "none.png").getPath(), 0));
        assertEquals(asList("nativewechatlogincallback 1 ", "nativesharewechatcallback 1 cancel", "nativesharewechatcallback 0 cancel"), engineCalls);
    }

    @Test
    public void clipboardGivesBackTheCopiedString() {
        launch();
        // A copied string is read back unchanged.
        Cocos2dxActivity.set_copy_string("room 42");
        assertEquals("room 42", Cocos2dxActivity.get_copy_string());
    }

    @Test
    public void openWechatAppStartsItsLauncher() {
        GameClient game = launch();
        Cocos2dxActivity.open_wechat_app();
        // open_wechat_app starts this package's LauncherUI component.
        assertEquals(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI"), shadowOf(game).getNextStartedActivity().getComponent());
    }

    @Test
    public void headImageIsPickedCroppedAndSavedAsPngOrFailsByStep() {
        GameClient game = launch();
        ShadowActivity activity = shadowOf(game);
        game.create_custom_image(64, 48);
        Intent pick = activity.getNextStartedActivityForResult().intent;
        // Cancelling the pick reports code 1. Picking an image then starts the crop with the
        // requested 64x48 output size.
        activity.receiveResult(pick, Activity.RESULT_CANCELED, null);
        activity.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        Intent crop = activity.getNextStartedActivityForResult().intent;
        assertEquals("content://media/external/images/media/1 64x48", crop.getDataString() + " " + crop.getIntExtra("outputX", 0) + "x" + crop.getIntExtra("outputY", 0));
        // A cancelled crop reports 2, and an empty filePath reports 4.
        activity.receiveResult(crop, Activity.RESULT_CANCELED, null);
        activity.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("filePath", ""));
        // A returned bitmap is saved and reports 0 with the file path.
        activity.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));

        // The success entry at index 3 is taken out first because its file name varies, leaving
        // codes 1, 2 and 4 in order.
        String saved = engineCalls.remove(3);
        assertEquals(asList("nativecreatecustomimagecallback 1 ", "nativecreatecustomimagecallback 2 ", "nativecreatecustomimagecallback 4 "),
                engineCalls);
        // The path is whatever follows "nativecreatecustomimagecallback 0 ". It must be a
        // non-empty .png in the files directory.
        File png = new File(saved.substring("nativecreatecustomimagecallback 0 ".length()));
        assertEquals(game.getFilesDir(), png.getParentFile());
        assertTrue(png.getName().endsWith(".png") && png.length() > 0);
    }

    @Test
    public void voiceRecordingGivesTheWavPathAndNothingWithoutAStart() {
        GameClient game = launch();
        // Finishing without a start returns an empty string.
        assertEquals("", game.finish_audio_record(0));
        assertEquals(0, game.start_audio_record());
        String path = game.finish_audio_record(0);
        // A started recording is written to sound.wav in the files directory.
        assertEquals(game.getFilesDir().getAbsolutePath() + "/sound.wav", path);
        assertTrue(new File(path).exists());
    }

    @Test
    public void umengInitSetsTheAliasAndResetsTheTags() {
        GameClient game = launch();
        PushAgent agent = PushAgent.getInstance(game);
        // The "old" tag is added first so the test can show umeng_init replaces the tags rather
        // than adding to them.
        agent.getTagManager().add("old");
        // The user id becomes the alias with type SINA_WEIBO, and the comma-separated mask becomes
        // the tags a and b.
        game.umeng_init("u1", "a,b");
        assertEquals(asList("u1", "SINA_WEIBO", "[a, b]"), asList(ReflectionHelpers.getField(agent, "mAlias"),
                ReflectionHelpers.getField(agent, "mAliasType"), ReflectionHelpers.getField(agent.getTagManager(), "mTags").toString()));
    }
}
