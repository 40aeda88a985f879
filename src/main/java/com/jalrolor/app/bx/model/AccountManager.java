/*
 * Keeps the single in-process current account. setContext must run first: it binds the Context,
 * opens the preferences and loads the default account through initDefaultAccount. Loading,
 * switching and deleting each replace currentAccount. Each of them pushes the uid and an MD5 token
 * of tokenPrefix+tokenSuffix to MyApplication.sendParams, then queues an AccountNotifier so
 * registered listeners learn the new account. Every instance method except needsLogin is
 * synchronized on the instance.
 */
package com.jalrolor.app.bx.model;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;

import com.jalrolor.app.bjwarrantycard.MyApplication;
import com.alnorix.jalrolor.util.CryptoUtil;
import com.alnorix.jalrolor.util.Logger;

import java.util.LinkedList;
import java.util.List;

/**
 * 当前账户管理类，保存当前登录的账户对象，我们只允许在运行期间存在一个用户，任何的更新都必须通过这个类。
 *
 */
public class AccountManager {
	private ContentResolver resolver;
	private AccountInfo currentAccount;
	/**
	 * Created lazily under a lock on the class; the constructor is private, so getInstance is the
	 * only way to obtain it.
	 */
	private static AccountManager instance;
	private Context context;
	/**
	 * Private preferences file; it is null until setContext runs, so getLastUserTel and
	 * setLastUserTel need setContext first.
	 */
	SharedPreferences preferences;
	/**
	 * Package-private so AccountNotifier can iterate it directly; addListener keeps it free of
	 * duplicates.
	 */
	List<AccountListener> listeners = new LinkedList<AccountListener>();
	private AccountManager(){
		
	}
	
	/**
	 * Get the Singleton instance of AccountManager, we must call setContext(context) before using its methods.
	 */
	public static AccountManager getInstance(){
		Logger.logDebug("HaierAccountManager", "getInstance "+instance+", appName="+MyApplication.getInstance().getCurrentProcessName());
		if (instance == null) {
			synchronized (AccountManager.class) {
				if (instance == null) {
					instance = new AccountManager();
					Logger.logDebug("HaierAccountManager", "getInstance newInstance "+instance);
				}
			}
		}
		return instance;
	}
	
	public synchronized long getHomeId(int homeIndex){
		// Returns -1 when there is no account or no homes; otherwise homeIndex must be a valid
		// index into homes.
		return (currentAccount == null||currentAccount.homes.size() == 0) ? -1 : currentAccount.homes.get(homeIndex).homeId;
	}
	
	public synchronized void recountHomes(long homeId){
		if (currentAccount != null) {
			// Credits are rebuilt from zero. Only the home matching homeId refreshes its count
			// from the database, but every home's credits are added, e.g. homes with 2 and 3
			// credits give homeCredits 5.
			currentAccount.homeCredits = 0;
			for(HomeObject homeObject : currentAccount.homes) {
				if (homeObject.homeId == homeId) {
					homeObject.updateCount(context.getContentResolver());
				}
				currentAccount.homeCredits += homeObject.credits;
			}
		}
	}
	
	/**
	 * must call this method before we start to use other methods
	 */
	public synchronized void setContext(Context context){
		this.context = context;
		// The check comes after the assignment, so a null argument still clears the stored context
		// before throwing.
		if (this.context == null)
			throw new RuntimeException("MyAccountManager.setContext(null), you must apply a Context object.");
		resolver = this.context.getContentResolver();
		// Clearing currentAccount forces initDefaultAccount to reload from storage, so calling
		// setContext again discards any in-memory account.
		currentAccount = null;
		preferences = this.context.getSharedPreferences("HaierAccountManager", Context.MODE_PRIVATE);
		initDefaultAccount();
	}
	
	public synchronized void notifyAccountChanged(AccountInfo accountInfo){
		// Listeners are not called inline; the account reference is captured now and delivered
		// when the runnable executes.
		MyApplication.getInstance().runInBackground(new AccountNotifier(this, accountInfo));
	}
	/**
	 * register a AccountListener
	 */
	public synchronized void addListener(AccountListener listener){
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}
	
	public synchronized void setLastUserTel(final String tel){
		// Null is stored as an empty string, matching the default that getLastUserTel returns.
		preferences.edit().putString("lastUserTel", tel == null ? "" : tel).commit();
	}
	
	public synchronized boolean switchAccount(ContentResolver resolver, AccountInfo account){
		// Reference comparison: a different object with the same uid still goes through bindTo.
		if (this.currentAccount == account) {
			return false;
		}
		if (account.bindTo(resolver, null)) {
			// After a successful bind, the current account is reread from storage rather than set
			// to the passed object, and listeners are notified from there.
			reloadDefaultAccount();
			return true;
		}
		return false;
	}
	
	/**
	 * 读取默认账户并初始化当前账户
	 */
	public synchronized void initDefaultAccount(){
		// No-op when an account is already loaded; reloadDefaultAccount and setContext null it
		// first to force a reload.
		if (currentAccount == null) {
			currentAccount = AccountInfo.loadDefault(context);
		} else {
			return;
		}
		CryptoUtil.Params params = CryptoUtil.Params.create();
		params.put("uid", String.valueOf(getUid()));
		// A missing default account gives uid -1, so an empty token is sent and the token fields
		// of a null account are never read.
		if (getUid() == -1) {
			params.put("token", "");
		} else {
			params.put("token", CryptoUtil.Md5Util.md5(currentAccount.tokenPrefix+currentAccount.tokenSuffix));
		}
		//设置当前账户的TOKEN和UID
		MyApplication.getInstance().sendParams(params);
		// Homes are loaded before notifying, so the account handed to listeners already has homes
		// and homeCount filled in.
		reloadHomes();
		
		notifyAccountChanged(currentAccount);
	}
	
	public synchronized void removeListener(AccountListener listener){
		if (listeners.contains(listener)) {
			listeners.remove(listener);
		}
	}
	/**
	 * 如果对当前用户的房产信息进行过修改，比如删除或添加，调用此方法，重新读取一次数据库的数据
	 */
	public synchronized void reloadHomes(){
		if (currentAccount != null) {
			currentAccount.homes = HomeObject.queryByUid(context.getContentResolver(), currentAccount.uid);
			currentAccount.homeCount = currentAccount.homes.size();
		}
	}
	
	/***
	 * 删除当前账户的保修卡、房产和账户数据，执行之后，自己的Token将变成空白
	 */
	public synchronized void deleteDefaultAccount(){
		if (currentAccount != null) {
			Logger.logDebug("HaierAccountManager", "start deleteDefaultAccount() for uid "+currentAccount.uid);
			// Deletes run in order: AppConstants rows, then homes, then the account, all matched
			// on the uid before currentAccount is cleared.
			int count = AppConstants.deleteByUid(context.getContentResolver(), currentAccount.uid);
			Logger.logDebug("HaierAccountManager", "deleted "+count+ " BaoxiuCards");
			count = HomeObject.deleteByUid(context.getContentResolver(), currentAccount.uid);
			Logger.logDebug("HaierAccountManager", "deleted "+count+ " Homes");
			count = AccountInfo.deleteByUid(context.getContentResolver(), currentAccount.uid);
			Logger.logDebug("HaierAccountManager", "deleted "+count+ " Account =" + currentAccount.toString());
			currentAccount = null;
			CryptoUtil.Params params = CryptoUtil.Params.create();
			// currentAccount is already null here, so getUid yields -1 and the uid sent is "-1"
			// with an empty token.
			params.put("uid", String.valueOf(getUid()));
			params.put("token", "");
			MyApplication.getInstance().sendParams(params);
			Logger.logDebug("HaierAccountManager", "end deleteDefaultAccount()");
			// Listeners receive null, meaning no account is current.
			notifyAccountChanged(null);
		} else {
			Logger.logDebug("HaierAccountManager", "deleteDefaultAccount() nothing to do");
		}
	}
	
	public synchronized AccountInfo getAccount(){
		return currentAccount;
	}
	
	public synchronized String getUidText(){
		return getUidString();
	}
	
	public synchronized String getUidString(){
		return currentAccount != null ? String.valueOf(currentAccount.uid) : null;
	}
	
	public synchronized long getUid(){
		return currentAccount != null ? currentAccount.uid : -1;
	}
	
	public synchronized boolean isRegistered(){
		// Registered means a loaded account with registerId above 0; AccountPoints.saveToAccount
		// depends on this check.
		return currentAccount == null ? false : currentAccount.registerId > 0;
	}
	public synchronized boolean hasHomeCredits(){
		return  currentAccount == null ? false : currentAccount.homeCredits > 0;
	}
	
	public synchronized boolean hasHomes(){
		return currentAccount == null ? false : currentAccount.homes.size() > 0;
	}
	
	public synchronized String getLastUserTel(){
		return preferences.getString("lastUserTel", "");//设置了默认值""，所以不用返回null
	}
	/**
	 * 清空当前账户并重新初始化
	 */
	public synchronized void reloadDefaultAccount(){
		currentAccount = null;
		initDefaultAccount();
	}
	
	public synchronized int getJfTotal(){
		// Returns 0 rather than -1 when no account is loaded.
		return currentAccount == null ? 0 : currentAccount.jfTotal;
	}
	
	public synchronized String getToken(){
		// Same MD5 of tokenPrefix+tokenSuffix that initDefaultAccount sends; an empty string
		// without an account.
		return currentAccount == null ? "" : CryptoUtil.Md5Util.md5(currentAccount.tokenPrefix+currentAccount.tokenSuffix);
	}
	
	public interface AccountListener {
		
		/**
		 * 当前账户变化时调用该方法
		 */
		void onAccountChanged(AccountInfo account);
	}

	/**
	 * Checks the current account; currently always returns false.
	 */
	public boolean needsLogin() {
		if (isRegistered()) {
			return false;
		}
		return false;
	}
}
