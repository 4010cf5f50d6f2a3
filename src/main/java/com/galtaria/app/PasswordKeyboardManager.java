/*
 * Drives password keyboards for a WebView through one shared instance. initPwdKeyboard creates the
 * CWebManager if needed and posts SetupKeyboardTask, which registers the license and shows the
 * window. The getters and verifyLoginPwd then query that manager from the calling thread.
 * leavePwdView posts ClearKeyboardTask, which closes the keyboard and sets keyBoardManager back to
 * null. The stored context must be an Activity for the methods that post work.
 */
package com.galtaria.app;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;

import com.galtaria.lib_safakeyboard.CWebManager;

import java.io.UnsupportedEncodingException;

public final class PasswordKeyboardManager
{
	

	/**
	 * SetupKeyboardTask reads this when it calls setLicense. The constructor always overwrites
	 * this initial value.
	 */
	String license = "60480743c6c766526d465c3739df754c32f316101c502a38d48502b7a1aa6dda0fc5032e0414e3bdfb9ae1d38edf6b8e654d0376de591c2f37ac1ad396d6b7fbdc00c6e94739757f2a1d6befbb6b5a5db9e8661d55f2801d0406356092cd5c3cc2b35d186fcb6a9723e7289b5e8e84b22e1e76147dd0c8f84ab76265f2a64497";
	private WebView webView;
	private static Object lock=new Object();
	CWebManager keyBoardManager;
	
	static Context context;
	
	private static PasswordKeyboardManager instance;

	public static PasswordKeyboardManager getInstance(Context context, String lisence)
	{
		if (instance == null)
		{
			synchronized(lock)
			{
				instance=new PasswordKeyboardManager(lisence);
			}
		}
		synchronized(lock)
		{
			PasswordKeyboardManager.context=context;
		}
		return instance;
	}

	public PasswordKeyboardManager(String lisence)
	{
		this.license = lisence;
	}
	
	public final void setWebView(WebView webView)
	{
		this.webView = webView;
	}
	/**
	 * maxLength is the login max length. An existing manager is reused, and setup runs on the UI
	 * thread.
	 */
	public final void initPwdKeyboard(String name, String maxLength, String unused, String nonce)
	{
		if(keyBoardManager == null)
		{
			keyBoardManager = new CWebManager(context,webView);
		}
		final Activity activity = (Activity) context;
		activity.runOnUiThread(new SetupKeyboardTask(this,name,maxLength,nonce,activity));
	}

	public final void arouseTheKeyboard(String name)
	{
		// Calls the manager directly on the calling thread, so initPwdKeyboard must have created
		// it first.
		keyBoardManager.showWindow(name);
	}

	public final String getPwdLength(String name)
	{
		String result = "";
		// Example: an Integer 6 becomes "6". No manager, or a value of another type, gives the
		// empty string.
		if(keyBoardManager != null)
		{
			Object length =  keyBoardManager.getPwdlength(name);
			if(length instanceof String)
			{
				result = (String) length;
			}
			else if(length instanceof java.lang.Integer)
			{
				result = String.valueOf(length);
			}
			
		}
		return  result;
	}

	public final String getPwdCipherh(String name)
	{
		// Starts as the empty string, so a missing manager or an encoding exception returns "".
		// The final cast expects getEncResult to yield a String.
		Object cipher = "";
		try 
		{
			if(keyBoardManager != null)
			{
				cipher = keyBoardManager.getEncResult(name);
			}
			
		} catch (UnsupportedEncodingException e) 
		{
			e.printStackTrace();
		}
		return (String) cipher;
	}

	public final void leavePwdView(String name)
	{
		final Activity activity = (Activity) context;
		activity.runOnUiThread(new ClearKeyboardTask(this,name));
	}

	/**
	 * Installs regex, then verifies. Returns 0 when there is no manager or the result is
	 * not an Integer.
	 */
	public final int verifyLoginPwd(String name, String regex)
	{
		Object level = 0;
		if(keyBoardManager != null)
		{
			keyBoardManager.setRegex(name, regex);
			level = keyBoardManager.verify(name);
			if(level instanceof java.lang.Integer)
			{
				return (Integer) level;
			}
		}
		return 0;
	}

	public final void deleteLoginPwd(String name)
	{
		final Activity activity = (Activity) context;
		activity.runOnUiThread(new DeleteLoginPwdTask(this,name));
	}
}
