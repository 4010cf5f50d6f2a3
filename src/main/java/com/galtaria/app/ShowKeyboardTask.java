package com.galtaria.app;

/**
 * Runs on the UI thread and reads keyBoardManager when run, not when posted.
 */
final class ShowKeyboardTask
	implements Runnable
{
	//显示密码键盘
	final String name;
	final PassGuardManager owner;

	ShowKeyboardTask(PassGuardManager thisobj, String s)
	{
		owner = thisobj;
		name = s;
	}

	@Override
	public final void run()
	{
		owner.keyBoardManager.showWindow(name);
	}
}
