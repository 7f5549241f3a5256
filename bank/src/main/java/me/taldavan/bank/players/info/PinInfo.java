/*
 * Keeps one player's PIN state: the saved pin, a temp_pin built one digit at a time, whether the
 * PIN was entered and when, and a Runnable held for callers. hasPassedPin combines these with the
 * PIN settings to decide whether access is granted.
 */
package me.taldavan.bank.players.info;

import me.taldavan.bank.BankPluginConfiguration;
import me.taldavan.bank.LanguageConfiguration;
import me.taldavan.core.players.CorePlayers;
import me.taldavan.core.players.info.CorePlayersInfo;

import org.bukkit.entity.Player;

public class PinInfo extends CorePlayersInfo{
	
	protected String pin;
	protected String temp_pin;
	
	public PinInfo(CorePlayers pl){
		super(pl);
	}
	
	public void			load(){}
	
	public void			save(){}
	
	protected boolean 	entered_pin = false;
	protected long 		entered_at = -1;
	/**
	 * True when PINs are off or no pin is set; false whenever PIN_ALWAYS is on. Otherwise true
	 * after setEnteredPin(true) until the timeout in seconds passes, and -1 means no timeout. With
	 * 300, an entry made 301 s ago clears the flag and fails, while 300.9 s still passes because
	 * of integer division.
	 */
	public boolean hasPassedPin(){
		if(!BankPluginConfiguration.PIN_ENABLED.get() || pin == null) return true;
		if(BankPluginConfiguration.PIN_ALWAYS.get()) return false;
		if(entered_pin){
			if(BankPluginConfiguration.PIN_TIMEOUT.get() != -1 && (System.currentTimeMillis()-entered_at)/1000 > BankPluginConfiguration.PIN_TIMEOUT.get()){
				 entered_pin = false;
				 return false;
			}
			return true;
		}
		return false;
	}
	public String getPin(){
		return pin;
	}
	public String getTempPin(){
		return temp_pin;
	}
	public void setTempPin(String s){
		temp_pin = s;
	}
	public void setPin(String s){
		pin = s;
	}
	/**
	 * The time is stamped only when set to true.
	 */
	public void setEnteredPin(boolean b){
		entered_pin = b;
		if(entered_pin){
			entered_at = System.currentTimeMillis();
		}
	}
	
	public void onPinClick(int num) {
		// Digits above 9 are ignored and each digit is appended.
		if(num > 9) return;
		if(temp_pin == null){
			temp_pin = num+"";
		}else temp_pin += num+"";
	}
	
	public void removePin(Player p) {
		p.sendMessage(LanguageConfiguration.MESSAGE_PIN_REMOVED.getMessage());
		pin = null;
	}
	
	public void removePin() {
		pin = null;
	}
	
	/**
	 * Works the same as onPinClick on the same temp_pin. Neither method clears it, so
	 * setTempPin(null) starts a fresh entry.
	 */
	public void onPinSetClick(int num) {
		if(num > 9) return;
		if(temp_pin == null){
			temp_pin = num+"";
		}else temp_pin += num+"";
	}
	/**
	 * Only stored and returned here; this class never runs it.
	 */
	private Runnable after;

	public Runnable getAfter() {
		return after;
	}

	public void setAfter(Runnable after) {
		this.after = after;
	}

}
