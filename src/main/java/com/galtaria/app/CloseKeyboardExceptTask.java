/*
 * Posted to the UI thread by StopPassGuardKeyBoardAllExceptID. It closes the keyboard window for
 * the single name it holds.
 */
package com.galtaria.app;

final class CloseKeyboardExceptTask
	implements Runnable
{
	//关闭密码键盘
	final String name;
	final PassGuardManager owner;

	CloseKeyboardExceptTask(PassGuardManager owner, String name)
	{
		this.owner = owner;
		this.name = name;
	}

	@Override
	public final void run()
	{
		owner.keyBoardManager.closeWindow(name);
	}
}
