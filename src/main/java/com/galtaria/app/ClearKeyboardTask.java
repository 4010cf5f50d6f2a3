/*
 * Runs on the UI thread from leavePwdView to close and clear the named keyboard, then nulls the
 * owner's manager so initPwdKeyboard builds a new one.
 */
package com.galtaria.app;

final class ClearKeyboardTask
	implements Runnable
{
	//销毁密码键盘
	final String name;
	final PasswordKeyboardManager owner;

	ClearKeyboardTask(PasswordKeyboardManager owner, String name)
	{
		this.owner = owner;
		this.name = name;
	}

	@Override
	public final void run()
	{
		if(owner.keyBoardManager != null)
		{
			owner.keyBoardManager.closeWindow(name);
			owner.keyBoardManager.clear(name);
			owner.keyBoardManager = null;
		}
	}
}
