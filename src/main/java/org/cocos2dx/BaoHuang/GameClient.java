/*
 * Hosts the Cocos2d-x game, loading its native library and creating a GL view with a stencil
 * buffer. Both at creation and whenever a new intent reaches the running activity, it pulls an
 * "action" query parameter from view intents and hands it to set_command_line_result. Payment,
 * login and share results reported through the plugin interface are forwarded to native callbacks
 * on Cocos2dxHelper.
 */
package org.cocos2dx.BaoHuang;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import cn.bookse.BKPluginsSDK.BKPluginsInterface;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;

public class GameClient extends Cocos2dxActivity implements BKPluginsInterface {

	static {
        // Runs once when the class is initialised, before any instance method can call into native
        // code.
        System.loadLibrary("cocos2dcpp");
    }

	@Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        get_action_data(getIntent());
    }
		
	public Cocos2dxGLSurfaceView onCreateView() {
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // GameClient should create stencil buffer
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);

        return glSurfaceView;
    }

   /**
    * For example, a view intent whose URI carries ?action=abc passes "abc" on, while a missing
    * URI, a missing parameter or any other intent action does nothing.
    */
   public void get_action_data(Intent from_web_intent)
    {
        String action = from_web_intent.getAction();
        // Calling equals on the constant makes a null action simply not match.
        if (Intent.ACTION_VIEW.equals(action))
        {
            Uri uri = from_web_intent.getData();
            if (uri != null) {
                String str_dotask_result = uri.getQueryParameter("action");
                if(str_dotask_result != null)
                {
                    this.set_command_line_result(str_dotask_result);
                }
            }
        }
    }
    
    @Override
    protected void onNewIntent(Intent intent) { // app已经处于运行状态时
        super.onNewIntent(intent);
        pluginssdk.handle_message(intent);
        // Lets later getIntent calls return this intent rather than the one that launched the
        // activity.
        setIntent(intent);
        get_action_data(intent);
    }
	
	@Override
    protected void onResume()
    {
        super.onResume();
    }
	
	@Override
    protected void onPause()
    {
        super.onPause();
    }

    /*******for bksdk*********/

    public static int PayWechatResultType = 1;
    public static int PayAliResultType = 2;

    @Override
    public void on_pay_ret(int type, int err_code, String ret_msg)
    {
        // Any type other than 1, including unknown ones, goes to the Alipay callback, and err_code
        // is never used.
        if (type==PayWechatResultType)
        {
            Cocos2dxHelper.nativeweixinpaycallback(ret_msg);
        }
        else
        {
            Cocos2dxHelper.nativealipaycallback(ret_msg);
        }
    }

    @Override
    public void on_auth_ret(int type, String err_msg, String userinfo)
    {
        // Only type and userinfo reach native code, so err_msg is dropped.
        Cocos2dxHelper.nativewechatlogincallback(type,userinfo);
    }

    @Override
    public void on_share_ret(int type, String err_msg)
    {
        Cocos2dxHelper.nativesharewechatcallback(type,err_msg);
    }
	
}
