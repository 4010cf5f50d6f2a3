/*
 * Posted to the UI thread by StopPassGuardKeyBoard to close the named keyboard window.
 */
package com.galtaria.app;

final class CloseKeyboardTask
	implements Runnable
{
	//关闭密码键盘
	final String name;
	final PassGuardManager owner;

	CloseKeyboardTask(PassGuardManager owner, String name)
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
