/*
 * Shows dialogs and starts activities for the requests that arrive as Messages, dispatched on
 * msg.what. Cases 1 and 3 show a DialogMessage alert, 2 an EditBoxMessage input dialog, 4 a URL
 * view, 5 a full-screen WebView, 9 a URL started for a result, and 23 the SMS composer. The edit
 * box maps the engine's mode, flag and return-type numbers through the three constant tables. It
 * sends the typed text back through Cocos2dxHelper.setEditTextDialogResult. Any other what value
 * is ignored.
 */
package org.cocos2dx.lib;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;

import java.util.HashMap;

import org.cocos2dx.BaoHuang.R;

public class Cocos2dxHandler extends Handler
{
	// ===========================================================
	// Constants
	// ===========================================================

	// By cocos2d-x's EditBox InputMode: any, email, numeric, phone, url, decimal, single line.
	private static final int[] INPUT_MODES = { InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE,
			InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED,
			InputType.TYPE_CLASS_PHONE, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI,
			InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED, InputType.TYPE_CLASS_TEXT };

	// By InputFlag: password, sensitive, caps word, caps sentence, caps all.
	private static final int[] INPUT_FLAGS = { InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD,
			InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS, InputType.TYPE_TEXT_FLAG_CAP_WORDS, InputType.TYPE_TEXT_FLAG_CAP_SENTENCES,
			InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS };

	// By return type: default, done, send, search, go.
	private static final int[] IME_ACTIONS = { EditorInfo.IME_NULL, EditorInfo.IME_ACTION_DONE, EditorInfo.IME_ACTION_SEND,
			EditorInfo.IME_ACTION_SEARCH, EditorInfo.IME_ACTION_GO };

	// ===========================================================
	// Fields
	// ===========================================================

	private final Cocos2dxActivity mActivity;

	public Cocos2dxHandler(Cocos2dxActivity activity)
	{
		this.mActivity = activity;
	}

	// ===========================================================
	// Methods
	// ===========================================================

	@Override
	public void handleMessage(Message msg)
	{
		// Each case casts msg.obj to its own type, so the sender must pair the code with the
		// matching object: DialogMessage, EditBoxMessage, a String URL, or a String map.
		switch (msg.what) {
		// Codes 1 and 3 both show a plain alert with a single OK button that only closes it.
		case 1:
		case 3:
			DialogMessage dialogMessage = (DialogMessage) msg.obj;
			new AlertDialog.Builder(this.mActivity).setTitle(dialogMessage.title).setMessage(dialogMessage.message)
					.setPositiveButton(android.R.string.ok, null).create().show();
			break;
		case 2:
			showEditBoxDialog((EditBoxMessage) msg.obj);
			break;
		case 4:
			this.mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse((String) msg.obj)));
			break;
		case 5:
			showWebView((String) msg.obj);
			break;
		case 9:
			// The flag is set before the activity starts, so the pause that follows leaves the
			// engine running.
			Cocos2dxHelper.s_bool_running_game = true;
			// RETURN_RUN_URL is the request code the activity uses to recognise this result when
			// the launched app returns.
			this.mActivity.startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse((String) msg.obj)), Cocos2dxActivity.RETURN_RUN_URL);
			break;
		case 23:
			@SuppressWarnings("unchecked")
			HashMap<String, String> params = (HashMap<String, String>) msg.obj;
			// The map must hold "phone" and "text". A missing key becomes the string "null" in the
			// URI or a null body.
			Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + params.get("phone")));
			intent.putExtra("sms_body", params.get("text"));
			this.mActivity.startActivity(intent);
			break;
		}
	}

	/**
	 * Returns values[index] only for an index inside the table; any other index, negative or too
	 * large, gives 0, which adds no bits when OR-ed.
	 */
	private static int pick(int[] values, int index)
	{
		// For example, index 2 in INPUT_MODES gives TYPE_CLASS_NUMBER | TYPE_NUMBER_FLAG_SIGNED,
		// and index 7 gives 0.
		return index >= 0 && index < values.length ? values[index] : 0;
	}

	private void showEditBoxDialog(EditBoxMessage editBoxMessage)
	{
		final EditText edittext = new EditText(this.mActivity);
		edittext.setText(editBoxMessage.content);
		// A maxLength of zero or below installs no filter, so the text has no length limit.
		if (editBoxMessage.maxLength > 0) {
			edittext.setFilters(new InputFilter[] { new InputFilter.LengthFilter(editBoxMessage.maxLength) });
		}
		// Mode and flag are OR-ed into one input type. Mode 6 (TYPE_CLASS_TEXT) with flag 0
		// (TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_PASSWORD) gives a text password field.
		edittext.setInputType(pick(INPUT_MODES, editBoxMessage.inputMode) | pick(INPUT_FLAGS, editBoxMessage.inputFlag));
		// Return type 1 maps to IME_ACTION_DONE. Type 0 and unknown types both map to 0, which is
		// IME_NULL.
		edittext.setImeOptions(pick(IME_ACTIONS, editBoxMessage.returnType));

		new AlertDialog.Builder(this.mActivity).setTitle(editBoxMessage.title).setView(edittext)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						// Only OK sends the text. Closing the dialog any other way sends nothing
						// to the engine.
						Cocos2dxHelper.setEditTextDialogResult(edittext.getText().toString());
					}
				}).create().show();
	}

	private void showWebView(String str_url)
	{
		// A full-screen theme with no title bar, so the page fills the screen under the close
		// button.
		final Dialog dialog = new Dialog(this.mActivity, android.R.style.Theme_NoTitleBar_Fullscreen);
		// The layout must contain the views with ids webview and btn_close, or the lookups below
		// return null.
		dialog.setContentView(R.layout.webview_layout);
		WebView webview = dialog.findViewById(R.id.webview);
		webview.loadUrl(str_url);
		dialog.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	// ===========================================================
	// Inner and Anonymous Classes
	// ===========================================================

	public static class DialogMessage
	{
		/**
		 * Text passed through to AlertDialog.Builder.setTitle.
		 */
		public String title;
		public String message;

		/**
		 * Carries a title and message for the alert shown by codes 1 and 3.
		 */
		public DialogMessage(String title, String message)
		{
			this.title = title;
			this.message = message;
		}
	}

	/**
	 * Carries everything showEditBoxDialog needs. The three int fields are indices into
	 * INPUT_MODES, INPUT_FLAGS and IME_ACTIONS, and maxLength is a character limit where zero or
	 * less means none.
	 */
	public static class EditBoxMessage
	{
		public String title;
		public String content;
		public int inputMode;
		public int inputFlag;
		public int returnType;
		public int maxLength;

		public EditBoxMessage(String title, String content, int inputMode, int inputFlag, int returnType, int maxLength)
		{
			this.title = title;
			this.content = content;
			this.inputMode = inputMode;
			this.inputFlag = inputFlag;
			this.returnType = returnType;
			this.maxLength = maxLength;
		}
	}
}
