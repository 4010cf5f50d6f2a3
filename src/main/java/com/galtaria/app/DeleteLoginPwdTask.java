/*
 * Runnable that empties the typed input of the keyboard called name, and does nothing while the
 * owner has no keyboard manager.
 */
package com.galtaria.app;

final class DeleteLoginPwdTask
	implements Runnable
{
	//清空输入密码
	final String name;
	final PasswordKeyboardManager owner;

	DeleteLoginPwdTask(PasswordKeyboardManager owner, String name)
	{
		this.owner = owner;
		this.name = name;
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
