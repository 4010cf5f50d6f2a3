package com.galtaria.app;

final class DeleteLoginPwdTask
	implements Runnable
{
	//清空输入密码
	final String name;
	final PasswordKeyboardManager owner;

	DeleteLoginPwdTask(PasswordKeyboardManager thisobj, String s)
	{
		owner = thisobj;
		name = s;
	}

	@Override
	public final void run()
	{
		if(owner.keyBoardManager != null)
		{
			owner.keyBoardManager.clear(name);
		}
	}
}
