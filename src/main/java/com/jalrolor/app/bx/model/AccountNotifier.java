/*
 * Runnable that hands one account, possibly null after deletion, to each listener registered with
 * the manager, iterating the manager's list directly in registration order.
 */
package com.jalrolor.app.bx.model;

import java.util.Iterator;

class AccountNotifier implements Runnable{
	final AccountInfo account;
	final AccountManager manager;
	AccountNotifier(AccountManager manager, AccountInfo accountInfo){
		this.manager = manager;
		this.account = accountInfo;
	}
	@Override
	public void run() {
		Iterator<AccountManager.AccountListener> i = manager.listeners.iterator();
		AccountManager.AccountListener listener;
		while (i.hasNext()){
			listener = i.next();
			listener.onAccountChanged(account);
		}
	}
}
