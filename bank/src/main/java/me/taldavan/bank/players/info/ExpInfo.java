/*
 * Keeps a player's banked exp as a double, so fractional amounts such as interest accumulate,
 * along with deposit and withdraw flags. Changes are logged when both log settings are on, and
 * saved through LoaderThread when the matching save setting is on.
 */
package me.taldavan.bank.players.info;

import me.taldavan.bank.BankPluginConfiguration;
import me.taldavan.bank.Format;
import me.taldavan.bank.LanguageConfiguration;
import me.taldavan.bank.save.LoaderThread;
import me.taldavan.core.players.CorePlayers;
import me.taldavan.core.players.info.CorePlayersInfo;

import org.bukkit.entity.Player;

/**
 * Experience points kept in the bank.
 */
public class ExpInfo extends CorePlayersInfo{
	
	protected double exp = 0;
	/**
	 * These two flags are only stored and returned by this class.
	 */
	protected boolean expdeposit = false;
	protected boolean expwithdraw = false;
	
	public ExpInfo(CorePlayers pl){
		super(pl);
	}
	
	public void load(){}
	
	public void save(){}
	
	private void save(boolean unlock){
		LoaderThread.getInstance().save(pl, unlock);
	}
	
	private void log(String message){
		LoaderThread.getInstance().log(pl, message);
	}
	
	public String format(double d){
		// Two decimals for log lines: 3.14159 logs as 3.14.
		return String.format("%.2f", d);
	}
	
	public double getExp(){
		return exp;
	}
	
	public void setExp(double d){
		this.exp = d;
	}
	
	public boolean wantsExpDeposit(){
		return expdeposit;
	}
	
	public boolean wantsExpWithdraw(){
		return expwithdraw;
	}
	
	public void setExpDeposit(boolean b){
		expdeposit = b;
	}
	
	public void setExpWithdraw(boolean b){
		expwithdraw = b;
	}
	
	public boolean withdrawExp(int i){
		// Fails with no change when i exceeds the balance: 10.5 exp allows a withdrawal of 10 but
		// not 11.
		if(i <= exp){
			exp -= i;
			if(BankPluginConfiguration.LOGS_ENABLED.get()){
				if(BankPluginConfiguration.LOGS_EXP.get()){
					log("Exp withdrew: " + i + ", new amount: " + exp);
				}
			}
			if(BankPluginConfiguration.SAVE_EXP_WITHDRAW.get()){
				save(false);
			}
			return true;
		}
		return false;
	}
	
	public boolean depositExp(int i){
		// No sign or upper bound check, so this always returns true.
		exp += i;
		if(BankPluginConfiguration.LOGS_ENABLED.get()){
			if(BankPluginConfiguration.LOGS_EXP.get()){
				log("Exp deposited: " + i + ", new amount: " + exp);
			}
		}
		if(BankPluginConfiguration.SAVE_EXP_DEPOSIT.get()){
			save(false);
		}
		return true;
	}
	
	public void addExp(int i){
		// Same effect as depositExp, but without a result.
		exp += i;
		if(BankPluginConfiguration.LOGS_ENABLED.get()){
			if(BankPluginConfiguration.LOGS_EXP.get()){
				log("Exp deposited: " + i + ", new amount: " + exp);
			}
		}
		if(BankPluginConfiguration.SAVE_EXP_DEPOSIT.get()){
			save(false);
		}
	}
	
	public void addExp(double d){
		// Fractional variant; the logged amount goes through format, while the new total is logged
		// unformatted.
		exp += d;
		if(BankPluginConfiguration.LOGS_ENABLED.get()){
			if(BankPluginConfiguration.LOGS_EXP.get()){
				log("Exp deposited: " + format(d) + ", new amount: " + exp);
			}
		}
		if(BankPluginConfiguration.SAVE_EXP_DEPOSIT.get()){
			save(false);
		}
	}
	
	public void sendExp(Player player){
		player.sendMessage(LanguageConfiguration.MESSAGE_EXP_BALANCE_CHAT.getMessage().replace("<a>", Format.formatMoney(exp)));
	}
	
}
