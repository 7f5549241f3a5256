/*
 * Gives an admin a 9-slot view of the opened player's banked experience and moves experience
 * between that bank record and the admin's own experience. The target record comes from
 * AdminInfo.getOpened(), so a player must be chosen before this opens. Withdraw-all and
 * deposit-all act at once. The single-amount buttons hand control to an anvil prompt whose close
 * and cancel return here. After a transfer, openExp reopens the view so the balance item is drawn
 * again.
 */
package me.taldavan.bank.admin.inventory;

import me.taldavan.bank.BankPluginConfiguration;
import me.taldavan.bank.Format;
import me.taldavan.bank.LanguageConfiguration;
import me.taldavan.bank.admin.AdminInfo;
import me.taldavan.bank.players.info.ExpInfo;
import me.taldavan.bank.players.inventory.AnvilInventory;
import me.taldavan.core.players.CorePlayers;
import me.taldavan.core.utils.EXPUtils;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;

public class ExpInventory extends me.taldavan.bank.players.inventory.ExpInventory implements AdminInventory{
	
	/**
	 * One shared instance serves every admin; the state of each view is read through CorePlayers
	 * and AdminInfo, not kept here.
	 */
	private static ExpInventory inv = new ExpInventory();
	
	public static ExpInventory getInstance(){
		return inv;
	}
	
	public boolean open(CorePlayers players, Player player){
		Inventory inventory = Bukkit.createInventory(null, 9, LanguageConfiguration.TITLE_ADMIN.getMessage());
		set(players, player, inventory);
		return player.openInventory(inventory) != null;
	}
	
	public void set(CorePlayers players, Player player, Inventory inventory){
		// Layout: 0 back, 2 withdraw all, 3 withdraw, 4 balance, 5 deposit, 6 deposit all, and the
		// remaining slots filler.
		inventory.setItem(0, exp_back);
		inventory.setItem(1, exp_blank);
		inventory.setItem(5, exp_blank);
		inventory.setItem(7, exp_blank);
		inventory.setItem(8, exp_blank);
		inventory.setItem(2, exp_withdraw_all);
		inventory.setItem(3, exp_withdraw);
		ExpInfo expinfo = players.getInfo(AdminInfo.class).getOpened().getInfo(ExpInfo.class);
		// The balance item's <a> placeholder gets the bank's experience, formatted with
		// Format.formatMoney.
		inventory.setItem(4, change(exp_balance, LanguageConfiguration.CHOOSE_EXP.getMessage().replace("<a>", "" + Format.formatMoney(expinfo.getExp()))));
		inventory.setItem(5, exp_deposit);
		inventory.setItem(6, exp_deposit_all);
	}
	
	public void parseClick(CorePlayers players, Player player, Inventory clicked, Inventory top, InventoryClickEvent e){
		// The click is cancelled before anything else, so no item can be moved in either
		// inventory; clicks outside the top inventory then do nothing more.
		e.setCancelled(true);
		if(!clicked.equals(top)){ return; }
		AdminInfo admininfo = players.getInfo(AdminInfo.class);
		ExpInfo expinfo = admininfo.getOpened().getInfo(ExpInfo.class);
		switch(e.getSlot()){
			case 0:admininfo.openChoose(player);
				break;
			case 2:{
				// The bank holds experience as a double, and only whole points are moved: a
				// balance of 12.7 withdraws 12. The player's total is raised before the bank is
				// debited.
				int totalexp = (int)Math.floor(expinfo.getExp());
				EXPUtils.setTotalExperience(player, EXPUtils.getTotalExperience(player) + totalexp);
				expinfo.withdrawExp(totalexp);
				player.sendMessage(LanguageConfiguration.MESSAGE_EXP_WITHDRAW.getMessage().replace("<a>", "" + totalexp));
				admininfo.openExp(player);
				break;
			}
			case 3:
				// The anvil text starts as the bank's whole-number balance.
				players.setOpenInventory(new AnvilInventory("" + (int)Math.floor(expinfo.getExp())){
					
					public void onClick(CorePlayers players, String text){
						try{
							// Text that is not an integer throws and ends in the catch below,
							// which sends the invalid-amount message; negative numbers become 0.
							int totalexp = Integer.parseInt(text);
							if(totalexp < 0){
								totalexp = 0;
							}
							int existingexp = EXPUtils.getTotalExperience(player);
							// The player gains experience only when withdrawExp reports success;
							// otherwise the not-enough message is sent and the view reopens.
							if(expinfo.withdrawExp(totalexp)){
								EXPUtils.setTotalExperience(player, existingexp + totalexp);
								player.sendMessage(LanguageConfiguration.MESSAGE_EXP_WITHDRAW.getMessage().replace("<a>", "" + totalexp));
								admininfo.openExp(player);
							}else{
								player.sendMessage(LanguageConfiguration.MESSAGE_NOT_ENOUGH_EXP_IN_BANK.getMessage());
								admininfo.openExp(player);
							}
						}catch(Exception e){
							player.sendMessage(LanguageConfiguration.MESSAGE_INVALID_EXP.getMessage());
							admininfo.openExp(player);
						}
					}
					
					public void close(CorePlayers players){
						players.setOpenInventory(ExpInventory.this);
					}
					
					public void cancel(CorePlayers players){
						players.setOpenInventory(ExpInventory.this);
					}
				});
				player.sendMessage(LanguageConfiguration.MESSAGE_EXP_WITHDRAW_CHAT.getMessage());
				break;
			case 5:
				// The anvil text starts as the admin's own total experience.
				players.setOpenInventory(new AnvilInventory("" + EXPUtils.getTotalExperience(player)){
					
					public void onClick(CorePlayers players, String text){
						try{
							int totalexp = Integer.parseInt(text);
							if(totalexp < 0){
								totalexp = 0;
							}
							// Deposits are capped at EXP_MAX. A bank already at or over the cap
							// takes 0; otherwise the amount shrinks to the room left. With a cap
							// of 1000, a bank of 950.5 and a request of 100: 1050.5 is over the
							// cap, so floor(49.5) = 49 is deposited.
							if(expinfo.getExp() >= BankPluginConfiguration.EXP_MAX.get()){
								totalexp = 0;
							}else{
								double newTotal = expinfo.getExp() + totalexp;
								if(newTotal < 0 || newTotal > BankPluginConfiguration.EXP_MAX.get()){
									totalexp = (int)Math.floor(BankPluginConfiguration.EXP_MAX.get() - expinfo.getExp());
								}
							}
							int existingexp = EXPUtils.getTotalExperience(player);
							// The deposit goes ahead only if the admin holds at least the amount;
							// the bank is credited first and the experience is then taken from the
							// player.
							if(existingexp >= totalexp){
								expinfo.addExp(totalexp);
								EXPUtils.setTotalExperience(player, existingexp - totalexp);
								player.sendMessage(LanguageConfiguration.MESSAGE_EXP_DEPOSIT.getMessage().replace("<a>", "" + totalexp));
								admininfo.openExp(player);
							}else{
								player.sendMessage(LanguageConfiguration.MESSAGE_NOT_ENOUGH_EXP.getMessage());
							}
						}catch(Exception e){
							player.sendMessage(LanguageConfiguration.MESSAGE_INVALID_EXP.getMessage());
							admininfo.openExp(player);
						}
					}
					
					public void close(CorePlayers players){
						players.setOpenInventory(ExpInventory.this);
					}
					
					public void cancel(CorePlayers players){
						players.setOpenInventory(ExpInventory.this);
					}
				});
				player.sendMessage(LanguageConfiguration.MESSAGE_EXP_DEPOSIT_CHAT.getMessage());
				break;
			case 6:{
				// Deposit-all offers the admin's whole total and applies the same EXP_MAX cap as
				// the typed deposit.
				int totalexp = EXPUtils.getTotalExperience(player);
				if(expinfo.getExp() >= BankPluginConfiguration.EXP_MAX.get()){
					totalexp = 0;
				}else{
					double newTotal = expinfo.getExp() + totalexp;
					if(newTotal < 0 || newTotal > BankPluginConfiguration.EXP_MAX.get()){
						totalexp = (int)Math.floor(BankPluginConfiguration.EXP_MAX.get() - expinfo.getExp());
					}
				}
				expinfo.addExp(totalexp);
				// The player's total is read again here and reduced by the capped amount, so any
				// experience left over from the cap stays with the player.
				EXPUtils.setTotalExperience(player, EXPUtils.getTotalExperience(player) - totalexp);
				player.sendMessage(LanguageConfiguration.MESSAGE_EXP_DEPOSIT.getMessage().replace("<a>", "" + totalexp));
				admininfo.openExp(player);
				break;
			}
		}
	}
	
}
