package org.cocos2dx.BaoHuang;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: launches GameClient as Android does, with the launcher intent, or with a VIEW intent for the
 * link given as -Dlink=..., takes it to resumed and prints its screen and what the launch read.
 * Run by `mvn -q test -Dtest=StartGame`; surefire's default run skips it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {

    @Test
    public void start() {
        String link = System.getProperty("link");
        Intent intent = link == null ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                : new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        GameClient game = Robolectric.buildActivity(GameClient.class, intent).setup().get();

        System.out.println("GameClient " + ActivityLifecycleMonitorRegistry.getInstance().getLifecycleStageOf(game) + ", launched with " + intent.toUri(0));
        print(game.getWindow().getDecorView().findViewById(android.R.id.content), "  ");
        System.out.println("config.xml: umeng_appkey=" + Cocos2dxActivity.UMENG_APP_KEY + " umeng_channel=" + Cocos2dxActivity.UMENG_CHANNEL
                + " umeng_message_secret=" + Cocos2dxActivity.UMENG_MESSAGE_SECRET + " wechat_appid=" + Cocos2dxActivity.WECHAT_APP_ID
                + " wechat_appkey=" + Cocos2dxActivity.WECHAT_APP_KEY + " wechat_mchid=" + Cocos2dxActivity.WECHAT_MCH_ID);
        System.out.println("get_command_line_result(): " + Cocos2dxActivity.get_command_line_result());
        System.out.println("get_command_line(): " + game.get_command_line());
    }

    private static void print(View view, String indent) {
        System.out.println(indent + view.getClass().getName() + " " + view.getWidth() + "x" + view.getHeight());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
