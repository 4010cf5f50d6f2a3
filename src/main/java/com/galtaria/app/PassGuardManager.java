/*
 * Exposes password keyboards inside a WebView through one shared instance that getInstance creates
 * and then keeps, recording the latest Context on each call. Methods that post UI work cast that
 * context to Activity and go through runOnUiThread. The lazily built CWebManager in
 * keyBoardManager is the state every call shares: newPassGuard, initPassGuardKeyBoard and
 * StartPassGuardKeyBoard build it only when it is null, ClearPassGuardKeyBoard releases it, and
 * the small Runnable tasks read it back through their owner. The *Prompt variants that take a
 * string parse it as JSON, read their arguments from the param1, param2 and param3 keys, and
 * forward them to the plain method.
 */
package com.galtaria.app;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.webkit.WebView;

import com.galtaria.lib_safakeyboard.CWebManager;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public final class PassGuardManager
{
	private WebView webView;
	/**
	 * Guards creation of the instance and each update of the static context.
	 */
	private static Object lock=new Object();
	/**
	 * Shared with the Runnable tasks, which read it when they run on the UI thread. Null means no
	 * keyboard session, and every method here that touches it checks for null first, then does
	 * nothing or returns a default.
	 */
	CWebManager keyBoardManager;
	/**
	 * The constructor always replaces this initial value, and setLisence can change it afterwards.
	 */
	String license = "60480743c6c766526d465c3739df754c32f316101c502a38d48502b7a1aa6dda0fc5032e0414e3bdfb9ae1d38edf6b8e654d0376de591c2f37ac1ad396d6b7fbdc00c6e94739757f2a1d6befbb6b5a5db9e8661d55f2801d0406356092cd5c3cc2b35d186fcb6a9723e7289b5e8e84b22e1e76147dd0c8f84ab76265f2a64497";
	
	/**
	 * Static and rewritten by every getInstance call, so the Activity used for runOnUiThread is
	 * whichever context was passed last.
	 */
	static Context context;
	
	private static PassGuardManager instance;

	/**
	 * The license argument only matters on the call that creates the instance. Later calls keep
	 * the existing license and only swap in the new context.
	 */
	public static PassGuardManager getInstance(Context context, String lisence)
	{
		if (instance == null)
		{
			synchronized(lock)
			{
				instance=new PassGuardManager(lisence);
			}
		}
		synchronized(lock)
		{
			PassGuardManager.context=context;
		}
		return instance;
	}

	public PassGuardManager(String lisence)
	{
		this.license = lisence;
	}
	/**
	 * Set this before a keyboard is created, because CWebManager receives the WebView held at the
	 * moment a creation path constructs it.
	 */
	public final void setWebView(WebView webView)
	{
		this.webView = webView;
	}
	public final void setLisence(String lisence)
	{
		this.license = lisence;
	}
	public final boolean hasPassGuard(String id)
	{
		// Reports true for any id.
		return true;
	}
	public final void newPassGuard(String id)
	{
		// While a manager exists, a second call does nothing, so no second setup task is posted.
		if(keyBoardManager == null)
		{
			keyBoardManager = new CWebManager(context, webView); 
			// Throws ClassCastException if the stored context is not an Activity.
			final Activity activity = (Activity) context;
			activity.runOnUiThread(new NewPassGuardTask(this,id,activity));
			
		}
	}
	public final void initPassGuardKeyBoard(String id)
	{		
		// Uses the same guard as newPassGuard; only the type of task posted differs.
		if(keyBoardManager == null)
		{
			keyBoardManager = new CWebManager(context, webView); 
			final Activity activity = (Activity) context;
			activity.runOnUiThread(new InitPassGuardKeyBoardTask(this,id,activity));
		}
	}
	public final void ClearPassGuardKeyBoard(String id)
	{
		// Runs on the calling thread, not the UI thread. Clearing the field lets the next creation
		// path build a fresh CWebManager.
		if(keyBoardManager != null)
		{
			keyBoardManager.clear(id);//清除键盘内存
			keyBoardManager.destroyKeyBoard(id);//清除创建时的键盘改变信息占用的内存
			keyBoardManager = null;//清除第一步初始化的 keyBoardManager， 清除内存
		}
	}
	//调起键盘类
	public final void StartPassGuardKeyBoard(String id)
	{
		final Activity activity = (Activity) context;
		// If a manager is already in place, only the window is shown again. Otherwise a manager is
		// built here and the full start task is posted.
		if(keyBoardManager !=  null)
		{
			activity.runOnUiThread(new ShowKeyboardTask(this, id));
		}
		else
		{
			keyBoardManager = new CWebManager(context, webView);
			activity.runOnUiThread(new StartPassGuardKeyBoardTask(this,id,activity) );
		}
	}
	//关闭键盘
	public final void StopPassGuardKeyBoard(String id)
	{
		// Without a manager there is no window to close, so nothing is posted.
		if(keyBoardManager !=  null)
		{
			final Activity activity = (Activity) context;
			activity.runOnUiThread(new CloseKeyboardTask(this, id));
		}
	}
	public final void StopPassGuardKeyBoardAll()
	{
		
	}
	//关闭指定id的键盘
	public final void StopPassGuardKeyBoardAllExceptID(String id)
	{
		if(keyBoardManager !=null)
		{
			final Activity activity = (Activity) context;
			activity.runOnUiThread(new CloseKeyboardExceptTask(this, id));
		}
	}
	//是否加密方法，方法为空
	public final void setEncrypt(String id, boolean isEncrypt)
	{
		
	}
	//设置是否密码形式方法，方法为空
	public final void setPassword(String id, boolean isPswMode)
	{
		
	}
	//按键是否有响应方法，方法为空
	public final void setButtonPress(String id, boolean buttonPress)
	{
		
	}
	//设置允许最大长度
	public final void setMaxLength(String id, int maxLength)
	{
		if(keyBoardManager != null)
		{
			keyBoardManager.setMaxLength(id, maxLength);
		}
	}
	//输入时正则判断方法
	public final void setInputRegex(String id, String regex)
	{
		// This method and setMatchRegex both forward to CWebManager.setRegex with the same
		// arguments.
		if(keyBoardManager != null)
		{
			keyBoardManager.setRegex(id, regex);
		}
	}
	//设置完成后匹配正则
	public final void setMatchRegex(String id,String regex)
	{
		if(keyBoardManager != null)
		{
			keyBoardManager.setRegex(id, regex);
		}
	}
	//设置是否随机页面布局方法，方法为空
	public final void setReorder(String id, int reorder)
	{
		
	}
	//设置键盘布局方法，方法为空
	public final void setNumberORLetterPad(String id, boolean visible)
	{
		
	}
	//判断是否匹配 true 判断匹配 false 判断不匹配
	public final boolean checkMatch(String id)//是否匹配
	{
		if(keyBoardManager == null)//无键盘为匹配
		{
			return true;
		}
		//有键盘时复杂度等级为1为匹配
		int level = (Integer) keyBoardManager.getComplexLevel(id);
		// Example: a complex level of 1 gives true, while 0 or 2 give false. The cast above
		// expects getComplexLevel to return an Integer.
		if(level == 1)
		{
			return true;
		}
		return false;
	}
	//密码强度
	public final int getPassLevel(String id)
	{
		//固定返回3
		return 3;
	}
	//判断当前所填数据是否为简单的
	public final int isSimple(String id)
	{
		// -1 stands for "no manager". Otherwise the complex level from CWebManager is returned
		// unchanged.
		int result = -1;
		if(keyBoardManager != null)
		{
			result = (Integer) keyBoardManager.getComplexLevel(id);
		}
		return result;
	}
	//设置是否使用数字键盘，方法为空
	public final void useNumberPad(String id, boolean isNumberKeyboard)
	{
	}
	//设置加密密钥
	public final void setCipherKey(String id, String cipherKey)
	{
		//没有此功能
	}
	//设置公钥
	public final void setPublicKey(String id, String publicKey)
	{
		//没有此功能
	}
	public final String getOutput0(String id, String publicKey, String privateKey)
	{
		//没有此功能
		return "";
	}
	//设置nonce后获取加密结果
	public final String getOutput1(String id, String key)
	{
		if(keyBoardManager == null)
		{
			return "";
		}
		String result = "";
		// The nonce for the id is set just before the encrypted result is read. An
		// UnsupportedEncodingException from the read gives an empty string.
		try {
			keyBoardManager.setNonce(id, key);
			result = (String) keyBoardManager.getEncResult(id);
		} catch (UnsupportedEncodingException e) {
			result = "";
			e.printStackTrace();
		}
		return result;
	}
	public final String getText(String id)
	{
		//没有此功能
		return "";
	}
	//没有此功能
	public final String getOutput2(String id)
	{
		//没有此功能
		return "";
	}
	//获取输入内容的长度
	public final int getOutput3(String id)
	{
		if(keyBoardManager == null)
		{
			return 0;
		}
		// Accepts either a numeric String or an Integer; any other type, including null, leaves
		// the result at 0. Example: "6" parses to 6, while a non-numeric string makes parseInt
		// throw NumberFormatException.
		Object length =   keyBoardManager.getPwdlength(id);
		int result = 0;
		if(length instanceof String)
		{
			result = Integer.parseInt(String.valueOf(length));
		}
		else if(length instanceof java.lang.Integer)
		{
			result = (Integer) length;
		}
		return result;
	}
	//键盘是否显示
	public final boolean isKeyBoardShowing(String id)
	{
		// Returns false whatever the keyboard state; hasKeyBoardShowing does the same.
		return false;
	}
	//是否有键盘显示
	public final boolean hasKeyBoardShowing()
	{
		return false;
	}
	public final void setWatchOutside(String id, boolean watchOutside)
	{
	}
	//恒显接口
	public final void EditTextAlwaysShow(String id,boolean editTextShow)
	{
	}
	/**
	 * Unlike ClearPassGuardKeyBoard, clear and destory keep the manager, so later calls for other
	 * ids still find it.
	 */
	public final void clear(String id)
	{
		if(keyBoardManager != null)
		{
			keyBoardManager.clear(id);
		}
	}
	public final void destory(String id)
	{
		if(keyBoardManager != null)
		{
			keyBoardManager.destroyKeyBoard(id);
		}
	}
	public final boolean hasPassGuardPrompt(String id)
	{
		// The Prompt methods unwrap their JSON argument with the getParam helpers. For example,
		// {"param1":"pwd","param2":8} makes setMaxLengthPrompt call setMaxLength("pwd", 8).
		return hasPassGuard(getParam1(id));
	}
	public final void newPassGuardPrompt(String id)
	{
		newPassGuard(getParam1(id));
	}
	public final void initPassGuardKeyBoardPrompt(String id)
	{
		initPassGuardKeyBoard(getParam1(id));
	}
	public final void ClearPassGuardKeyBoardPrompt(String id)
	{
		ClearPassGuardKeyBoard(getParam1(id));
	}
	public final void StartPassGuardKeyBoardPrompt(String id)
	{
		StartPassGuardKeyBoard(getParam1(id));
	}
	public final void StopPassGuardKeyBoardPrompt(String id)
	{
		StopPassGuardKeyBoard(getParam1(id));
	}
	public final void StopPassGuardKeyBoardAllPrompt()
	{
		StopPassGuardKeyBoardAll();
	}
	public final void StopPassGuardKeyBoardAllExceptIDPrompt(String id)
	{
		StopPassGuardKeyBoardAllExceptID(getParam1(id));
	}
	public final void setEncryptPrompt(String id)
	{
		setEncrypt(getParam1(id), getBoolParam2(id));
	}
	public final void setPasswordPrompt(String id)
	{
		setPassword(getParam1(id), getBoolParam2(id));
	}
	public final void setButtonPressPrompt(String id)
	{
		setButtonPress(getParam1(id), getBoolParam2(id));
	}
	public final void setMaxLengthPrompt(String id)
	{
		setMaxLength(getParam1(id), getIntParam2(id));
	}
	public final void setInputRegexPrompt(String id)
	{
		setInputRegex(getParam1(id), getParam2(id));
	}
	public final void setMatchRegexPrompt(String id)
	{
		setMatchRegex(getParam1(id), getParam2(id));
	}
	public final void setReorderPrompt(String id)
	{
		setReorder(getParam1(id), getIntParam2(id));
	}
	public final void setNumberORLetterPadPrompt(String id)
	{
		setNumberORLetterPad(getParam1(id), getBoolParam2(id));
	}
	public final boolean checkMatchPrompt(String id)
	{
		return checkMatch(getParam1(id));
	}
	public final int getPassLevelPrompt(String id)
	{
		return getPassLevel(getParam1(id));
	}
	public final int isSimplePrompt(String id)
	{
		return isSimple(getParam1(id));
	}
	public final void useNumberPadPrompt(String id)
	{
		useNumberPad(getParam1(id), getBoolParam2(id));
	}
	public final void setCipherKeyPrompt(String id)
	{
		setCipherKey(getParam1(id), getParam2(id));
	}
	public final void setPublicKeyPrompt(String id)
	{
		setPublicKey(getParam1(id), getParam2(id));
	}
	public final String getOutput0Prompt(String id)
	{
		return getOutput0(getParam1(id), getParam2(id), getParam3(id));
	}
	public final String getOutput1Prompt(String id)
	{
		return getOutput1(getParam1(id), getParam2(id));
	}
	public final String getTextPrompt(String id)
	{
		return getText(getParam1(id));
	}
	public final String getOutput2Prompt(String id)
	{
		return getOutput2(getParam1(id));
	}
	public final int getOutput3Prompt(String id)
	{
		Log.i("TAG", "Output3:"+getOutput3(id));
		return getOutput3(getParam1(id));
	}
	public final boolean isKeyBoardShowingPrompt(String id)
	{
		return isKeyBoardShowing(getParam1(id));
	}
	public final boolean hasKeyBoardShowingPrompt()
	{
		return hasKeyBoardShowing();
	}
	public final void setWatchOutsidePrompt(String id)
	{
		setWatchOutside(getParam1(id), getBoolParam2(id));
	}
	public final void EditTextAlwaysShowPrompt(String id)
	{
		EditTextAlwaysShow(getParam1(id),getBoolParam2(id));
	}
	public final void clearPrompt(String id)
	{
		clear(getParam1(id));
	}
	public final void destoryPrompt(String id)
	{
		destory(getParam1(id));
	}
	private static String getParam3(String str)
	{
		// Malformed JSON is caught and yields the empty string, and a missing param3 key also
		// gives an empty string through optString.
		String ret = "";
		try
		{
			ret = new JSONObject(str).optString("param3");
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return ret;
	}
	private static String getParam2(String str)
	{
		String ret = "";
		try
		{
			ret = new JSONObject(str).optString("param2");
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return ret;
	}
	private static String getParam1(String str)
	{
		String ret = "";
		try
		{
			ret = new JSONObject(str).optString("param1");
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return ret;
	}
	private static boolean getBoolParam2(String str) 
	{
		// A missing key or malformed JSON gives false.
		boolean ret = false;
		try
		{
			ret = new JSONObject(str).optBoolean("param2");
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return ret;
	}
	private static int getIntParam2(String str) 
	{
		// A missing key or malformed JSON gives 0, so setMaxLengthPrompt would then pass a max
		// length of 0.
		int ret=0;
		try
		{
			ret =  new JSONObject(str).optInt("param2");
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}
		return ret;
	}
}
