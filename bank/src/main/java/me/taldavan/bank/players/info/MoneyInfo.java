/*
 * Keeps a player's banked money and moves it to and from the Vault economy. Deposits charge the
 * wallet first and grow the bank only when Vault reports success. Withdrawals check the bank
 * balance, pay the wallet, and subtract only on success. Successful changes are logged when both
 * log settings are on and saved through LoaderThread when the matching save setting is on, while
 * subtractMoney and addMoney change the balance without touching any wallet.
 */
package me.taldavan.bank.players.info;

import me.taldavan.bank.BankPluginConfiguration;
import me.taldavan.bank.Format;
import me.taldavan.bank.LanguageConfiguration;
import me.taldavan.bank.save.LoaderThread;
import me.taldavan.core.players.CorePlayers;
import me.taldavan.core.players.info.CorePlayersInfo;
import me.taldavan.core.vault.Eco;

import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.entity.Player;

/**
 * Money kept in the bank, moved to and from the player's Vault wallet.
 */
public class MoneyInfo extends CorePlayersInfo{
	
	protected double money = 0;
	protected boolean money_deposit = false;
	protected boolean money_withdraw = false;
	
	public MoneyInfo(CorePlayers pl){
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
	
	public double getMoney(){
		return money;
	}
	
	public boolean wantsMoneyDeposit(){
		return money_deposit;
	}
	
	public boolean wantsMoneyWithdraw(){
		return money_withdraw;
	}
	
	public void setMoneyDeposit(boolean b){
		money_deposit = b;
	}
	
	public void setMoneyWithdraw(boolean b){
		money_withdraw = b;
	}
	
	public void setMoney(double d){
		this.money = d;
	}
	
	public boolean withdrawMoney(double d){
		// The bank balance is checked before paying; if Vault refuses the payment, the bank
		// balance is left unchanged.
		if(d <= money){
			EconomyResponse er = Eco.getInstance().getEconomy().depositPlayer(pl.getName(), d);
			if(er.transactionSuccess()){
				money -= d;
				if(BankPluginConfiguration.LOGS_ENABLED.get()){
					if(BankPluginConfiguration.LOGS_MONEY.get()){
						log(pl.getName() + " withdrew: " + format(d) + ", new amount: " + format(money));
					}
				}
				if(BankPluginConfiguration.SAVE_MONEY_WITHDRAW.get()){
					save(false);
				}
				return true;
			}
		}
		return false;
	}
	
	public boolean subtractMoney(double d){
		// Removes money from the bank without paying anyone, using the same balance check and save
		// setting as a withdrawal.
		if(d <= money){
			money -= d;
			if(BankPluginConfiguration.LOGS_ENABLED.get()){
				if(BankPluginConfiguration.LOGS_MONEY.get()){
					log(pl.getName() + " subtracted: " + format(d) + ", new amount: " + format(money));
				}
			}
			if(BankPluginConfiguration.SAVE_MONEY_WITHDRAW.get()){
				save(false);
			}
			return true;
		}
		return false;
	}
	
	public boolean withdrawMoney(double d, String name){
		// Pays the named account, while the amount still comes out of this player's bank.
		if(d <= money){
			EconomyResponse er = Eco.getInstance().getEconomy().depositPlayer(name, d);
			if(er.transactionSuccess()){
				money -= d;
				if(BankPluginConfiguration.LOGS_ENABLED.get()){
					if(BankPluginConfiguration.LOGS_MONEY.get()){
						log(name + " withdrew: " + format(d) + ", new amount: " + format(money));
					}
				}
				if(BankPluginConfiguration.SAVE_MONEY_WITHDRAW.get()){
					save(false);
				}
				return true;
			}
		}
		return false;
	}
	
	public boolean depositMoney(double d){
		// The wallet is charged before the bank grows, so a refused charge leaves both unchanged.
		EconomyResponse er = Eco.getInstance().getEconomy().withdrawPlayer(pl.getName(), d);
		if(er.transactionSuccess()){
			money += d;
			if(BankPluginConfiguration.LOGS_ENABLED.get()){
				if(BankPluginConfiguration.LOGS_MONEY.get()){
					log(pl.getName() + " deposited: " + format(d) + ", new amount: " + format(money));
				}
			}
			if(BankPluginConfiguration.SAVE_MONEY_DEPOSIT.get()){
				save(false);
			}
			return true;
		}
		// On refusal, the requested amount and Vault's response fields go to standard output.
		System.out.print(d + ":" + er.amount + ":" + er.balance + ":" + er.errorMessage);
		return false;
	}
	
	public boolean depositMoney(double d, String name){
		// Charges the named account and credits this player's bank.
		EconomyResponse er = Eco.getInstance().getEconomy().withdrawPlayer(name, d);
		if(er.transactionSuccess()){
			money += d;
			if(BankPluginConfiguration.LOGS_ENABLED.get()){
				if(BankPluginConfiguration.LOGS_MONEY.get()){
					log(name + " deposited: " + format(d) + ", new amount: " + format(money));
				}
			}
			if(BankPluginConfiguration.SAVE_MONEY_DEPOSIT.get()){
				save(false);
			}
			return true;
		}
		return false;
	}
	
	public void addMoney(double d){
		// No log and no save here, so the new balance lives only in memory until some later save.
		this.money += d;
	}
	
	public void sendMoney(Player player){
		player.sendMessage(LanguageConfiguration.MESSAGE_MONEY_BALANCE_CHAT.getMessage().replace("<a>", Format.formatMoney(money)));
	}
	
}
