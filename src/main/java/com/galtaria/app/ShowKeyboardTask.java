/*
 * Posted to the UI thread by StartPassGuardKeyBoard when a manager already exists, to show the
 * named keyboard window.
 */
package com.galtaria.app;

final class ShowKeyboardTask
	implements Runnable
{
	//显示密码键盘
	final String name;
	final PassGuardManager owner;

	ShowKeyboardTask(PassGuardManager owner, String name)
	{
		this.owner = owner;
		this.name = name;
	}

	@Override
	public final void run()
	{
		owner.keyBoardManager.showWindow(name);
	}
}
