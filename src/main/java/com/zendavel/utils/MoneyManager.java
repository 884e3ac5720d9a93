/*
 * Keeps the player's apple balance in preferences next to a Crypting.DSC hash of its decimal
 * string, in one lazily created shared instance. Each read checks the hash, and a mismatch logs an
 * error event and resets the balance to 0. Add and remove read, change and write the balance while
 * holding both the object monitor and a ReentrantLock. updateMoneyFromTapjoy asks Tapjoy for
 * points and leaves the crediting to TapjoyApplesUpdater.
 */
package com.zendavel.utils;

import android.util.Log;

import com.zendavel.GrubApplication;
import com.zendavel.prefs.PreferencesManager;
import com.tapjoy.TapjoyConnect;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class MoneyManager {

	private static MoneyManager instance = null;
	
	private Lock lock = null;
	
	public static MoneyManager getInstance() {
		if (instance == null) {
			instance = new MoneyManager();
		}
		
		return instance;
	}
	
	private MoneyManager() {
		lock = new ReentrantLock();
	}
	
	/**
	 * getMoneyAmount takes the same lock again, which works because the lock is reentrant.
	 * Example: a valid 120 plus 30 stores 150 and the hash of "150"; an invalid stored pair reads
	 * as 0, so the result is just pMoney.
	 */
	public synchronized void addMoney( int pMoney ) {
		lock.lock();
		
		try {
			
			int newMoneyAmount =  getMoneyAmount() + pMoney;
			
			PreferencesManager.getInstance().setMoney(newMoneyAmount);
			PreferencesManager.getInstance().setMoneyHash(Crypting.DSC(String.valueOf(newMoneyAmount)));
			
		} finally {
			lock.unlock();
		}
	}
	
	public synchronized void removeMoney( int pMoney ) {
		lock.lock();
		
		try {
			
			int newMoneyAmount =  getMoneyAmount() - pMoney;
			
			PreferencesManager.getInstance().setMoney(newMoneyAmount);
			PreferencesManager.getInstance().setMoneyHash(Crypting.DSC(newMoneyAmount+""));
			
		} finally {
			lock.unlock();
		}
	}
	
	public synchronized int getMoneyAmount() {
        lock.lock();
		
		try {
			
			int savedMoney = PreferencesManager.getInstance().getMoney();
			String savedMoneyHash = PreferencesManager.getInstance().getMoneyHash();
			
			if (Crypting.DSC_check(String.valueOf(savedMoney), savedMoneyHash)) {
				return savedMoney;
			}else{
				Logger.e(GrubApplication.CONTEXT, "Money amount is different from moneyhash", String.valueOf(savedMoney));
				resetMoney();
			}
		
		} finally {
			lock.unlock();
		}
		
		return 0;
	}
	
	public synchronized void updateMoneyFromTapjoy(){

        try {
        	TapjoyConnect.getTapjoyConnectInstance().getTapPoints(TapjoyApplesUpdater.getInstance());
       	}catch (NullPointerException ex)
    	{
    		
    	}
		
	}
	
	private void resetMoney() {
		Log.e("MoneyManager", "money reseted !");
		PreferencesManager.getInstance().setMoney(0);
		PreferencesManager.getInstance().setMoneyHash(Crypting.DSC("" + 0));
	}
	
	public void logMoneyAmount() {
		Log.e("MoneyManagerLOG", "money-> " + getMoneyAmount() );
	}
}
