/*
 * Stand-in for the pay, WeChat login and share plugin SDK, which no registry serves:
 * the answers the plugin gives back to the game.
 */
package cn.bookse.BKPluginsSDK;

public interface BKPluginsInterface
{
	public void on_pay_ret(int type, int err_code, String ret_msg);

	public void on_auth_ret(int type, String err_msg, String userinfo);

	public void on_share_ret(int type, String err_msg);
}
