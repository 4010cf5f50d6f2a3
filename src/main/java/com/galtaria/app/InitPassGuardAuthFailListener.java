/*
 * Handles the button on the authorization-failure dialog. It dismisses the dialog, then finishes
 * the owning task's activity with RESULT_FIRST_USER and a "result" extra that carries the failure
 * message for the caller.
 */
package com.galtaria.app;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

final class InitPassGuardAuthFailListener
	implements DialogInterface.OnClickListener
{
	//键盘授权失败
	final InitPassGuardKeyBoardTask owner;

	InitPassGuardAuthFailListener(InitPassGuardKeyBoardTask owner)
	{
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
		Intent data = new Intent();
		data.putExtra("result", "密码键盘授权失败");
		owner.activity.setResult(Activity.RESULT_FIRST_USER, data);
		owner.activity.finish();
	}
}
