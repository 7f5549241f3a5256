/*
 * Admin view of another player's bank balance: a 9-slot row whose centre shows the opened player's
 * MoneyInfo total, with withdraw and deposit buttons on either side. parseClick reads the clicking
 * admin's AdminInfo to reach the opened player's MoneyInfo. It then either moves money at once
 * (withdraw all, deposit all) or swaps in an AnvilInventory whose text is parsed as an amount. The
 * anvil and deposit-all paths end by reopening the money menu, and the anvil's close and cancel
 * put this singleton back as the tracked open inventory.
 */
package me.taldavan.bank.admin.inventory;

import me.taldavan.bank.BankPluginConfiguration;
import me.taldavan.bank.Format;
import me.taldavan.bank.LanguageConfiguration;
import me.taldavan.bank.admin.AdminInfo;
import me.taldavan.bank.players.info.MoneyInfo;
import me.taldavan.bank.players.inventory.AnvilInventory;
import me.taldavan.core.players.CorePlayers;
import me.taldavan.core.vault.Eco;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;

public class BalanceInventory extends me.taldavan.bank.players.inventory.BalanceInventory implements AdminInventory{

	private static BalanceInventory inv = new BalanceInventory();

	public static BalanceInventory getInstance(){
		return inv;
	}

	public boolean open(CorePlayers players, Player p){
		Inventory inventory = Bukkit.createInventory(null, 9, LanguageConfiguration.TITLE_ADMIN.getMessage());
		set(players, p, inventory);
		return p.openInventory(inventory) != null;
	}

	public void set(CorePlayers players, Player p, Inventory inventory){
		inventory.setItem(0, balance_back);
		inventory.setItem(1, balance_blank);
		inventory.setItem(5, balance_blank);
		inventory.setItem(7, balance_blank);
		inventory.setItem(8, balance_blank);

		inventory.setItem(2, balance_withdraw_all);
		inventory.setItem(3, balance_withdraw);

		// The balance shown is the opened player's bank money, not the admin's; it fills the <a>
		// placeholder of the choose-balance message.
		inventory.setItem(4, change(balance_balance, LanguageConfiguration.CHOOSE_BALANCE.getMessage().replace("<a>", Format.formatMoney(players.getInfo(AdminInfo.class).getOpened().getInfo(MoneyInfo.class).getMoney()))));
		inventory.setItem(5, balance_deposit);
		inventory.setItem(6, balance_deposit_all);
	}

	public void parseClick(CorePlayers players, final Player p, Inventory clickedInventory, Inventory openInventory, InventoryClickEvent event){
		// Cancelled before the slot check, so clicks in the admin's own inventory are blocked as
		// well.
		event.setCancelled(true);
		if(clickedInventory.equals(openInventory)){
			final AdminInfo info = players.getInfo(AdminInfo.class);
			final MoneyInfo m = info.getOpened().getInfo(MoneyInfo.class);
			switch(event.getSlot()){
				case 0:{
					info.openChoose(p);
					break;
				}
				case 2:{
					// Withdraw all takes the opened player's whole bank total; with
					// MONEY_FULL_DOLLARS on, a total of 250.75 requests only 250.
					double amount = m.getMoney();
					if(BankPluginConfiguration.MONEY_FULL_DOLLARS.get()){
						amount = Math.floor(amount);
					}
					// withdrawMoney gets the admin's name as its second argument; a false result
					// sends a fixed red error text instead of a language message, and this path
					// does not reopen any menu.
					if(m.withdrawMoney(amount, players.getName())){
						p.sendMessage(LanguageConfiguration.MESSAGE_MONEY_WITHDRAW.getMessage().replace("<a>", Format.formatMoney(amount)));
					}else{
						p.sendMessage(ChatColor.AQUA + "[Bank] " + ChatColor.RED + "There was a problem withdrawing all your money, please contact an administrator");
					}
					break;
				}
				case 3:{
					// The anvil text starts as the bank total truncated to whole dollars, e.g.
					// 42.9 shows as 42.
					players.setOpenInventory(new AnvilInventory(((int)Math.floor(m.getMoney())) + ""){

						public void onClick(CorePlayers players, String text){
							try{
								// Every character except digits and dots is stripped, so 1,250.50
								// parses as 1250.50; an empty result or one with two dots throws
								// NumberFormatException and lands in the invalid-money branch.
								double amount = Double.parseDouble(text.replaceAll("[^\\d.]", ""));
								if(amount < 0){
									amount = 0;
								}
								if(BankPluginConfiguration.MONEY_FULL_DOLLARS.get()){
									amount = Math.floor(amount);
								}
								if(m.withdrawMoney(amount, players.getName())){
									p.sendMessage(LanguageConfiguration.MESSAGE_MONEY_WITHDRAW.getMessage().replace("<a>", Format.formatMoney(amount)));
									info.openMoney(p);
								}else{
									p.sendMessage(LanguageConfiguration.MESSAGE_NOT_ENOUGH_MONEY_IN_BANK.getMessage());
									info.openMoney(p);
								}
							}catch(Exception e){
								p.sendMessage(LanguageConfiguration.MESSAGE_INVALID_MONEY.getMessage());
								info.openMoney(p);
							}
						}

						// Closing or cancelling the anvil restores this admin balance menu as the
						// tracked open inventory.
						public void close(CorePlayers players){
							players.setOpenInventory(BalanceInventory.this);
						}

						public void cancel(CorePlayers players){
							players.setOpenInventory(BalanceInventory.this);
						}
					});
					break;
				}
				case 5:{
					// Prefilled with the admin's own balance from the economy, not the bank total.
					players.setOpenInventory(new AnvilInventory(("" + Eco.getInstance().getEconomy().getBalance(p))){

						public void onClick(CorePlayers players, String text){
							try{
								double amount = Double.parseDouble(text.replaceAll("[^\\d.]", ""));
								if(amount < 0){
									amount = 0;
								}
								// The amount is capped so the bank stays within MONEY_MAX: a bank
								// already over the cap gives 0, otherwise the amount is cut to the
								// room left, e.g. cap 1000, balance 900, request 250 becomes 100.
								if(m.getMoney() > BankPluginConfiguration.MONEY_MAX.get()){
									amount = 0;
								}else{
									double newBalance = (m.getMoney() + amount);
									if(newBalance < 0 || newBalance > BankPluginConfiguration.MONEY_MAX.get()){
										amount = BankPluginConfiguration.MONEY_MAX.get() - m.getMoney();
									}
								}
								if(BankPluginConfiguration.MONEY_FULL_DOLLARS.get()){
									amount = Math.floor(amount);
								}
								// A zero amount skips depositMoney and still reports a deposit of
								// 0; a false return from depositMoney is shown as not enough
								// money.
								if(amount == 0 || m.depositMoney(amount, players.getName())){
									p.sendMessage(LanguageConfiguration.MESSAGE_MONEY_DEPOSIT.getMessage().replace("<a>", Format.formatMoney(amount)));
									info.openMoney(p);
								}else{
									p.sendMessage(LanguageConfiguration.MESSAGE_NOT_ENOUGH_MONEY.getMessage());
									info.openMoney(p);
								}
							}catch(Exception e){
								p.sendMessage(LanguageConfiguration.MESSAGE_INVALID_MONEY.getMessage());
								info.openMoney(p);
							}
						}

						public void close(CorePlayers players){
							players.setOpenInventory(BalanceInventory.this);
						}

						public void cancel(CorePlayers players){
							players.setOpenInventory(BalanceInventory.this);
						}
					});
					break;
				}
				case 6:{
					// Deposit all uses the admin's economy balance looked up by the admin's name,
					// not the opened player's.
					double amount = Eco.getInstance().getEconomy().getBalance(players.getName());
					if(BankPluginConfiguration.MONEY_FULL_DOLLARS.get()){
						amount = Math.floor(amount);
					}
					if(amount < 0){
						amount = 0;
					}
					// Same MONEY_MAX cap as the anvil deposit path.
					if(m.getMoney() > BankPluginConfiguration.MONEY_MAX.get()){
						amount = 0;
					}else{
						double newBalance = (m.getMoney() + amount);
						if(newBalance < 0 || newBalance > BankPluginConfiguration.MONEY_MAX.get()){
							amount = BankPluginConfiguration.MONEY_MAX.get() - m.getMoney();
						}
					}
					// This second floor checks MONEY_DEPOSIT_FULL and runs after capping, so with
					// cap 1000 and bank 900.5 the room of 99.5 becomes 99 only when that flag is
					// on.
					if(BankPluginConfiguration.MONEY_DEPOSIT_FULL.get()){
						amount = Math.floor(amount);
					}
					if(amount == 0 || m.depositMoney(amount, players.getName())){
						p.sendMessage(LanguageConfiguration.MESSAGE_MONEY_DEPOSIT.getMessage().replace("<a>", Format.formatMoney(amount)));
					}else{
						p.sendMessage(ChatColor.AQUA + "[Bank] " + ChatColor.RED + "There was a problem depositing all your money, please contact an administrator");
					}
					// Unlike withdraw all, deposit all reopens the money menu whatever the
					// outcome.
					info.openMoney(p);
					break;
				}
			}
		}
	}
}
