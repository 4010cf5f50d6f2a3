package com.galtaria.app;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;

import com.galtaria.lib_safakeyboard.CWebManager;

import java.io.UnsupportedEncodingException;

/**
 * A separate singleton with its own CWebManager, independent of PassGuardManager's. Its context
 * must be an Activity.
 */
public final class PasswordKeyboardManager
{
	

	String license = "60480743c6c782b4eb31aee6a1398f6f5ab6975b9ec125e184481a4828961151fc95cbed70838ff848812e386d5d1beda56f4660c1bb0c562fd89d4481334e7fa736e85ecd4363701d39600a5372e8d51ba943f7d63f38b9304988d0911a96b80fb5f7678b91ad4861dfeb29608c38e033f86db7975961631dd6929c14787c03";
	private WebView webView;
	private static Object lock=new Object();
	CWebManager keyBoardManager;
	
	static Context context;
	
	private static PasswordKeyboardManager instance;

	/**
	 * The license is used only when the instance is first created. The context is replaced on
	 * every call.
	 */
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
	 * s1 is the login max length and s3 becomes the nonce; s2 is not used. An existing manager is
	 * reused, and setup runs on the UI thread.
	 */
	public final void initPwdKeyboard(String s, String s1, String s2, String s3)
	{
		if(keyBoardManager == null)
		{
			keyBoardManager = new CWebManager(context,webView);
		}
		final Activity t = (Activity) context;
		t.runOnUiThread(new SetupKeyboardTask(this,s,s1,s3,t));
	}

	/**
	 * Runs on the caller's thread and needs keyBoardManager set by initPwdKeyboard.
	 */
	public final void arouseTheKeyboard(String s)
	{
		keyBoardManager.showWindow(s);
	}

	/**
	 * Returns "" when there is no manager.
	 */
	public final String getPwdLength(String s)
	{
		String result = "";
		if(keyBoardManager != null)
		{
			Object obj =  keyBoardManager.getPwdlength(s);
			if(obj instanceof String)
			{
				result = (String) obj;
			}
			else if(obj instanceof java.lang.Integer)
			{
				result = String.valueOf((Integer)obj);
			}
			
		}
		return  result;
	}

	/**
	 * Returns "" when there is no manager or encoding fails.
	 */
	public final String getPwdCipherh(String s)
	{
		Object obj = "";
		try 
		{
			if(keyBoardManager != null)
			{
				obj = keyBoardManager.getEncResult(s);
			}
			
		} catch (UnsupportedEncodingException e) 
		{
			e.printStackTrace();
		}
		return (String) obj;
	}

	public final void leavePwdView(String s)
	{
		final Activity t = (Activity) context;
		t.runOnUiThread(new ClearKeyboardTask(this,s));
	}

	/**
	 * Installs s1 as the regex, then verifies. Returns 0 when there is no manager or the result is
	 * not an Integer.
	 */
	public final int verifyLoginPwd(String s, String s1)
	{
		Object obj = 0;
		if(keyBoardManager != null)
		{
			keyBoardManager.setRegex(s, s1);
			obj = keyBoardManager.verify(s);
			if(obj instanceof java.lang.Integer)
			{
				return (Integer) obj;
			}
		}
		return 0;
	}

	public final void deleteLoginPwd(String s)
	{
		final Activity t = (Activity) context;
		t.runOnUiThread(new DeleteLoginPwdTask(this,s));
	}
}
