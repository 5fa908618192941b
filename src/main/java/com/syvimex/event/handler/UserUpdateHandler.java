/*
 * Abstract listener that turns a handled user event's result code into one of three subclass
 * callbacks: success gets the event's user, while cancel and failure get nothing.
 */
package com.syvimex.event.handler;

import com.syvimex.entity.User;
import com.syvimex.event.Handle;
import com.syvimex.event.UserLoginEvent;
import com.syvimex.event.UserUpgradeEvent;

/**
 * 升级账号专用监听器
 * @Title: UserUpdateHandler.java 
 * @Package com.syvimex.event.handler 
 */
public abstract class UserUpdateHandler implements OnceEventHandler{
	@Handle(UserUpgradeEvent.class)
	private void onUserUpdateHandler(UserLoginEvent event){
		// A result other than 0, 1 or 2 matches no case, so no callback runs.
		switch(event.getResult()){
		case 0: // 成功
			 onUpdateSuccess(event.getUser());
			break;
		case 1: // 取消
			 onUserCancel();
			break;
		case 2: // 失败
			onUpdateFailed();
			break;
		}
	}
	/**
	 * 更新成功回调
	 * @param user
	 */
	protected abstract void onUpdateSuccess(User user);
	/**
	 * 取消操作回调
	 */
	protected abstract void onUserCancel();
	/**
	 * 更新失败回调
	 */
	protected abstract void  onUpdateFailed();
}
