/*
 * Runnable with the same steps as InitPassGuardKeyBoardTask: create the keyboard for id, then
 * apply owner.license to it. The only difference is that the refusal alert's button gets a
 * NewPassGuardAuthFailListener built around this task.
 */
package com.galtaria.app;

import android.app.Activity;
import android.app.AlertDialog.Builder;

/**
 * Creates the keyboard for id; a refused license ends in the failure dialog.
 */
final class NewPassGuardTask
	implements Runnable
{
	//初始化passGuard键盘
	final String id;
	final Activity activity;
	final PassGuardManager owner;

	NewPassGuardTask(PassGuardManager owner, String id, Activity activity)
	{
		this.owner = owner;
		this.id = id;
		this.activity = activity;
	}

	@Override
	public final void run()
	{
		// There is no null check on owner.keyBoardManager, so the owner must already hold a
		// manager.
		owner.keyBoardManager.createKeyBoard(id, false);
		// Unboxing the cast result throws NullPointerException if setLicense answers null.
		boolean setLicenseResult = ((Boolean) owner.keyBoardManager.setLicense(id, owner.license)).booleanValue();
		if(!setLicenseResult)
		{
			Builder builder = new Builder(activity);
			builder.setTitle("提示")
				.setMessage("密码键盘授权失败")
				.setPositiveButton("我知道了", new NewPassGuardAuthFailListener(this));
			builder.show();
		}
	}
}
