/*
 * Runnable that creates the PassGuard keyboard for id, applies owner.license, and then either
 * shows the keyboard window or shows the refusal alert. The alert's button is wired to a
 * StartPassGuardAuthFailListener that holds this task.
 */
package com.galtaria.app;

import android.app.Activity;
import android.app.AlertDialog.Builder;

/**
 * Creates the keyboard for id and shows its window only if the license is accepted.
 */
final class StartPassGuardKeyBoardTask
	implements Runnable
{
	//调起passGuard键盘
	final String id;
	final Activity activity;
	final PassGuardManager owner;

	StartPassGuardKeyBoardTask(PassGuardManager owner, String id, Activity activity)
	{
		this.owner = owner;
		this.id = id;
		this.activity = activity;
	}

	@Override
	public final void run()
	{
		// owner.keyBoardManager must be non-null here, because the task does not check it.
		owner.keyBoardManager.createKeyBoard(id, false);
		boolean setLicenseResult = ((Boolean) owner.keyBoardManager.setLicense(id, owner.license)).booleanValue();
		// Only an accepted licence leads to showWindow, so a refused licence never shows a window,
		// only the alert.
		if(setLicenseResult == true)
		{
			owner.keyBoardManager.showWindow(id);
		}
		else
		{
			Builder builder = new Builder(activity);
			builder.setTitle("提示")
				.setMessage("密码键盘授权失败")
				.setPositiveButton("我知道了", new StartPassGuardAuthFailListener(this));
			builder.show();
		}
	}
}
