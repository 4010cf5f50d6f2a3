/*
 * Runs on the UI thread after initPwdKeyboard. It creates the keyboard and registers the owner's
 * license. Only on success does it set the type, the length or regex, the algorithm, the
 * button-down property and the nonce, and then show the window. A rejected license instead shows a
 * dialog whose button finishes the activity.
 */
package com.galtaria.app;

import android.app.Activity;
import android.app.AlertDialog.Builder;

final class SetupKeyboardTask
	implements Runnable
{
	//初始化密码键盘
	final String name;
	final String maxLength;
	final String nonce;
	final Activity activity;
	final PasswordKeyboardManager owner;

	SetupKeyboardTask(PasswordKeyboardManager owner, String name, String maxLength, String nonce, Activity activity)
	{
		this.owner = owner;
		this.name = name;
		this.maxLength = maxLength;
		this.nonce = nonce;
		this.activity = activity;
	}

	@Override
	public final void run()
	{
		owner.keyBoardManager.createKeyBoard(name, false);
		boolean setLicenseResult = ((Boolean) owner.keyBoardManager.setLicense(name, owner.license)).booleanValue();
		if(setLicenseResult == true)
		{
			// Only this name gets type (0,0) and a max length, which must parse as an int.
			if("loginkeyboardName".equals(name))
			{
				owner.keyBoardManager.setKeyBoardType(name, 0, 0);
				owner.keyBoardManager.setMaxLength(name, Integer.valueOf(maxLength).intValue());
			}
			else
			{
				// Other names get type (1,-1) and the simple-password regex. Example: 111111
				// matches the repeated-digit branch, and 123456 or 654321 match the run branch;
				// each needs six digits.
				owner.keyBoardManager.setKeyBoardType(name, 1, -1);
				//简单密码规则：6位及以上相同数字或连续数字
				owner.keyBoardManager.setRegex(
					name, 
					"([\\d])\\1{5,}|(?:(?:0(?=1)|1(?=2)|2(?=3)|3(?=4)|4(?=5)|5(?=6)|6(?=7)|7(?=8)|8(?=9)){5}|(?:9(?=8)|8(?=7)|7(?=6)|6(?=5)|5(?=4)|4(?=3)|3(?=2)|2(?=1)|1(?=0)){5})\\d");
			}
			owner.keyBoardManager.setAlgorithmMode(name, 0);
			owner.keyBoardManager.setKeyboardBtDownProp(name, 0);
			owner.keyBoardManager.setNonce(name, nonce);
			owner.keyBoardManager.showWindow(name);
		}
		else
		{
			// The dialog is built from the manager's static context rather than from this task's
			// activity field.
			Builder builder = new Builder(PasswordKeyboardManager.context);
			builder.setTitle("提示")
				.setMessage("密码键盘授权失败")
				.setPositiveButton("我知道了", new SetupKeyboardAuthFailListener(this));
			builder.show();
		}
	}
}
