/*
 * Shows one shared menu that moves money between the player's economy wallet, read through Eco,
 * and the bank balance held in MoneyInfo. load builds the button items once into static fields,
 * open makes a fresh nine-slot inventory and fills it through set, and parseClick turns slot
 * clicks into transfers or prompts. A prompt either hands the player an AnvilInventory whose
 * callbacks do the transfer and then reopen the money menu, or closes the menu and flags MoneyInfo
 * so the next chat line is taken as the amount. Deposits go through capDeposit so the bank stays
 * within MONEY_MAX, and MONEY_FULL_DOLLARS rounds amounts down to whole units.
 */
package me.taldavan.bank.players.inventory;

import me.taldavan.bank.BankPluginConfiguration;
import me.taldavan.bank.Format;
import me.taldavan.bank.ItemConfiguration;
import me.taldavan.bank.LanguageConfiguration;
import me.taldavan.bank.SoundConfiguration;
import me.taldavan.bank.players.info.BankInfo;
import me.taldavan.bank.players.info.MoneyInfo;
import me.taldavan.core.players.CorePlayers;
import me.taldavan.core.vault.Eco;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * Nine-slot menu moving money between the player's wallet and bank. Buttons: 0 back, 2 withdraw
 * all, 3 withdraw an amount, 4 the balance, 5 deposit an amount, 6 deposit all. Amounts are read
 * from chat (answered in PlayerManager.onPlayerChat) or from an anvil when AnvilGUI is enabled.
 */
public class BalanceInventory extends BankOpenInventory{
	
	/**
	 * The one shared instance handed out by getInstance; the constructor is protected, so other
	 * code reaches the menu through getInstance or a subclass.
	 */
	private static BalanceInventory inv = new BalanceInventory();
	
	/**
	 * Shared by every player's copy of the menu; these stay null until load runs, so load must
	 * come before set or open.
	 */
	protected static ItemStack balance_blank, balance_back, balance_withdraw_all, balance_withdraw, balance_balance, balance_deposit, balance_deposit_all;
	
	public static BalanceInventory getInstance(){
		return inv;
	}
	
	protected BalanceInventory(){
		
	}
	
	@Override
	public void load(){
		// Filler named with a single space, used for slots 1, 7 and 8, which have no case in
		// parseClick and so do nothing when clicked.
		balance_blank = ItemConfiguration.BALANCE_BLANK.getItemStack(" ");
		balance_back = ItemConfiguration.BALANCE_BACK.getItemStack(LanguageConfiguration.GLOBAL_BACK, LanguageConfiguration.GLOBAL_BACK_LORE);
		balance_withdraw_all = ItemConfiguration.BALANCE_WITHDRAW_ALL.getItemStack(LanguageConfiguration.BALANCE_WITHDRAW_ALL, LanguageConfiguration.BALANCE_WITHDRAW_ALL_LORE);
		balance_withdraw = ItemConfiguration.BALANCE_WITHDRAW.getItemStack(LanguageConfiguration.BALANCE_WITHDRAW, LanguageConfiguration.BALANCE_WITHDRAW_LORE);
		balance_balance = ItemConfiguration.BALANCE_BALANCE.getItemStack(LanguageConfiguration.CHOOSE_BALANCE, LanguageConfiguration.BALANCE_BALANCE_LORE);
		balance_deposit = ItemConfiguration.BALANCE_DEPOSIT.getItemStack(LanguageConfiguration.BALANCE_DEPOSIT, LanguageConfiguration.BALANCE_DEPOSIT_LORE);
		balance_deposit_all = ItemConfiguration.BALANCE_DEPOSIT_ALL.getItemStack(LanguageConfiguration.BALANCE_DEPOSIT_ALL, LanguageConfiguration.BALANCE_DEPOSIT_ALL_LORE);
		loaded = true;
	}
	
	@Override
	public boolean open(CorePlayers cp, Player p){
		// A new inventory with no holder is made on every opening, so each player gets their own
		// copy built from the shared items.
		Inventory inventory = Bukkit.createInventory(null, 9, LanguageConfiguration.TITLE_BALANCE.getMessage());
		set(cp, p, inventory);
		return p.openInventory(inventory) != null;
	}
	
	@Override
	public void set(CorePlayers cp, Player p, Inventory inventory){
		inventory.setItem(0, balance_back);
		inventory.setItem(1, balance_blank);
		inventory.setItem(2, balance_withdraw_all);
		inventory.setItem(3, balance_withdraw);
		// Slot 4 shows the bank balance in place of <a>.
		inventory.setItem(4, change(balance_balance, LanguageConfiguration.CHOOSE_BALANCE.getMessage().replace("<a>", Format.formatMoney(cp.getInfo(MoneyInfo.class).getMoney()))));
		inventory.setItem(5, balance_deposit);
		inventory.setItem(6, balance_deposit_all);
		inventory.setItem(7, balance_blank);
		inventory.setItem(8, balance_blank);
	}
	
	/**
	 * Caps a deposit so the bank ends at MONEY_MAX at most: with max 1000, balance 900 and 250
	 * asked, 100 is deposited. A bank already over the maximum takes nothing.
	 */
	protected double capDeposit(MoneyInfo m, double amount){
		// Checks only the balance already stored, before anything is added; a balance of exactly
		// MONEY_MAX passes this check, and the next check then returns MONEY_MAX minus the
		// balance, which is 0.
		if(m.getMoney() > BankPluginConfiguration.MONEY_MAX.get()){
			return 0;
		}
		double newBalance = m.getMoney() + amount;
		// A negative total is also replaced by the room left, MONEY_MAX minus the balance; every
		// caller clamps a negative amount to 0 before calling.
		if(newBalance < 0 || newBalance > BankPluginConfiguration.MONEY_MAX.get()){
			return BankPluginConfiguration.MONEY_MAX.get() - m.getMoney();
		}
		return amount;
	}
	
	@Override
	public void parseClick(CorePlayers cp, final Player p, Inventory clicked, Inventory top, InventoryClickEvent event){
		// Cancelled before anything else, so no button item can be picked up or moved, and clicks
		// in the player's own inventory are cancelled as well.
		event.setCancelled(true);
		if(!clicked.equals(top)){
			return;
		}
		final BankInfo bankInfo = cp.getInfo(BankInfo.class);
		final MoneyInfo m = cp.getInfo(MoneyInfo.class);
		// Slots 1, 4, 7 and 8 have no case, so clicking them does nothing beyond the cancel.
		switch(event.getSlot()){
			case 0:
				SoundConfiguration.GLOBAL_BACK.play(p);
				bankInfo.openChoose(p, false);
				break;
			case 2:{
				// With MONEY_FULL_DOLLARS only whole units move, so 12.75 withdraws 12.
				SoundConfiguration.BALANCE_WITHDRAW_ALL.play(p);
				double today = m.getMoney();
				if(BankPluginConfiguration.MONEY_FULL_DOLLARS.get()){
					today = Math.floor(today);
				}
				// withdrawMoney reports whether the bank held enough; on false the player gets the
				// not-enough message and no amount is named.
				if(m.withdrawMoney(today)){
					p.sendMessage(LanguageConfiguration.MESSAGE_MONEY_WITHDRAW.getMessage().replace("<a>", Format.formatMoney(today)));
				}else{
					p.sendMessage(LanguageConfiguration.MESSAGE_NOT_ENOUGH_MONEY_IN_BANK.getMessage());
				}
				// Refreshes the open menu so the balance shown on slot 4 is current after the
				// withdrawal.
				cp.refreshInventory();
				break;
			}
			case 3:{
				SoundConfiguration.BALANCE_WITHDRAW.play(p);
				if(BankPluginConfiguration.ANVILGUI_ENABLED.get()){
					// The prompt starts with the bank balance cut to a whole number: 1234.56 shows
					// 1234. The anvil's callbacks below capture m, bankInfo and p from this click.
					cp.setOpenInventory(new AnvilInventory(((int)Math.floor(m.getMoney())) + ""){
						
						public void onClick(CorePlayers cp, String text){
							try{
								// Everything but digits and dots is stripped, so "$1,000" reads
								// 1000; "1.2.3" or no digits throws.
								double today = Double.parseDouble(text.replaceAll("[^\\d.]", ""));
								if(today < 0){
									today = 0;
								}
								if(BankPluginConfiguration.MONEY_FULL_DOLLARS.get()){
									today = Math.floor(today);
								}
								if(m.withdrawMoney(today)){
									p.sendMessage(LanguageConfiguration.MESSAGE_MONEY_WITHDRAW.getMessage().replace("<a>", Format.formatMoney(today)));
								}else{
									p.sendMessage(LanguageConfiguration.MESSAGE_NOT_ENOUGH_MONEY_IN_BANK.getMessage());
								}
							}catch(Exception e){
								// Any parse failure, such as text that is empty once stripped,
								// ends here with the invalid-amount message and no money moves.
								p.sendMessage(LanguageConfiguration.MESSAGE_INVALID_MONEY.getMessage());
							}
							// Runs after a success, a refusal or bad input alike, so every entry
							// typed into the anvil leads back to the money menu.
							bankInfo.openMoney(p);
						}
						
						// Closing the anvil and clicking its input item both hand this menu back
						// to setOpenInventory instead of going through openMoney.
						public void close(CorePlayers cp){
							cp.setOpenInventory(BalanceInventory.this);
						}
						
						public void cancel(CorePlayers cp){
							cp.setOpenInventory(BalanceInventory.this);
						}
					});
					break;
				}
				// The next chat line is the amount; PlayerManager reopens this menu only while the
				// player stays where the prompt was given.
				bankInfo.setLastLocation(p.getLocation());
				p.closeInventory();
				// This flag is what later marks the player's chat line as a withdrawal amount
				// rather than an ordinary message.
				m.setMoneyWithdraw(true);
				p.sendMessage(LanguageConfiguration.MESSAGE_MONEY_WITHDRAW_CHAT.getMessage());
				break;
			}
			case 5:{
				SoundConfiguration.BALANCE_DEPOSIT.play(p);
				if(BankPluginConfiguration.ANVILGUI_ENABLED.get()){
					// Prefilled with the wallet balance.
					cp.setOpenInventory(new AnvilInventory("" + Eco.getInstance().getEconomy().getBalance(p)){
						
						public void onClick(CorePlayers cp, String text){
							try{
								// Stripped the same way as the withdraw prompt, so "1,500"
								// deposits 1500.
								double today = Double.parseDouble(text.replaceAll("[^\\d.]", ""));
								if(today < 0){
									today = 0;
								}
								// The cap comes before rounding: with MONEY_MAX 1000, a balance of
								// 999.5 and 10 entered, capDeposit gives 0.5 and
								// MONEY_FULL_DOLLARS then makes it 0.
								today = capDeposit(m, today);
								if(BankPluginConfiguration.MONEY_FULL_DOLLARS.get()){
									today = Math.floor(today);
								}
								// A zero amount skips depositMoney and still reports a deposit of
								// 0; otherwise depositMoney's result picks the success or the
								// not-enough-money message.
								if(today == 0 || m.depositMoney(today)){
									p.sendMessage(LanguageConfiguration.MESSAGE_MONEY_DEPOSIT.getMessage().replace("<a>", Format.formatMoney(today)));
								}else{
									p.sendMessage(LanguageConfiguration.MESSAGE_NOT_ENOUGH_MONEY.getMessage());
								}
							}catch(Exception e){
								p.sendMessage(LanguageConfiguration.MESSAGE_INVALID_MONEY.getMessage());
							}
							bankInfo.openMoney(p);
						}
						
						public void close(CorePlayers cp){
							cp.setOpenInventory(BalanceInventory.this);
						}
						
						public void cancel(CorePlayers cp){
							cp.setOpenInventory(BalanceInventory.this);
						}
					});
					break;
				}
				bankInfo.setLastLocation(p.getLocation());
				p.closeInventory();
				// This flag marks the next chat line as a deposit amount, the counterpart of
				// setMoneyWithdraw above.
				m.setMoneyDeposit(true);
				p.sendMessage(LanguageConfiguration.MESSAGE_MONEY_DEPOSIT_CHAT.getMessage());
				break;
			}
			case 6:{
				// The whole wallet, within the same MONEY_MAX cap as an entered amount.
				SoundConfiguration.BALANCE_DEPOSIT_ALL.play(p);
				// Read straight from the economy, so a wallet of 12.75 with MONEY_FULL_DOLLARS
				// deposits 12.
				double today = Eco.getInstance().getEconomy().getBalance(p);
				if(BankPluginConfiguration.MONEY_FULL_DOLLARS.get()){
					today = Math.floor(today);
				}
				if(today < 0){
					today = 0;
				}
				today = capDeposit(m, today);
				// MONEY_DEPOSIT_FULL floors again after the cap: a balance of 999.5 with MONEY_MAX
				// 1000 and a wallet of 50 gives a cap of 0.5, which this makes 0.
				if(BankPluginConfiguration.MONEY_DEPOSIT_FULL.get()){
					today = Math.floor(today);
				}
				if(today == 0 || m.depositMoney(today)){
					p.sendMessage(LanguageConfiguration.MESSAGE_MONEY_DEPOSIT.getMessage().replace("<a>", Format.formatMoney(today)));
				}else{
					p.sendMessage(LanguageConfiguration.MESSAGE_NOT_ENOUGH_MONEY.getMessage());
				}
				// Refreshes the menu so slot 4 shows the balance after the deposit.
				cp.refreshInventory();
				break;
			}
		}
	}
	
	@Override
	public void parseInventoryDrag(CorePlayers cp, Player p, Inventory clicked, Inventory top, InventoryDragEvent event){
		// Every drag is cancelled while this menu handles events, so items can't be spread into
		// its slots.
		event.setCancelled(true);
	}
}
