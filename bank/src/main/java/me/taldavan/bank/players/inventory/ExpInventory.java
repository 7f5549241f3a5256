/*
 * Shows the shared nine-slot menu that moves experience points between the player and the amount
 * stored in ExpInfo. The player's experience is read and written as one total through EXPUtils, so
 * each transfer reads the current total, changes ExpInfo and then sets the player's total to the
 * old value plus or minus the amount. Amounts come from an AnvilInventory prompt whose callbacks
 * return through openExp, or from chat after ExpInfo is flagged. Deposits pass through capDeposit
 * so the stored amount stays within EXP_MAX.
 */
package me.taldavan.bank.players.inventory;

import me.taldavan.bank.BankPluginConfiguration;
import me.taldavan.bank.Format;
import me.taldavan.bank.ItemConfiguration;
import me.taldavan.bank.LanguageConfiguration;
import me.taldavan.bank.SoundConfiguration;
import me.taldavan.bank.players.info.BankInfo;
import me.taldavan.bank.players.info.ExpInfo;
import me.taldavan.core.players.CorePlayers;
import me.taldavan.core.utils.EXPUtils;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * Nine-slot menu moving experience between the player and the bank. Buttons: 0 back, 2 withdraw
 * all, 3 withdraw an amount, 4 the stored exp, 5 deposit an amount, 6 deposit all. Amounts are read
 * from chat (answered in PlayerManager.onPlayerChat) or from an anvil when AnvilGUI is enabled.
 */
public class ExpInventory extends BankOpenInventory{
	
	/**
	 * The one shared instance handed out by getInstance; the protected constructor keeps other
	 * code on that path.
	 */
	private static ExpInventory inv = new ExpInventory();
	
	/**
	 * Shared by every player's copy of the menu and null until load runs, so load must come before
	 * set or open.
	 */
	protected static ItemStack exp_blank, exp_back, exp_withdraw_all, exp_withdraw, exp_balance, exp_deposit, exp_deposit_all;
	
	public static ExpInventory getInstance(){
		return inv;
	}
	
	protected ExpInventory(){
		
	}
	
	@Override
	public void load(){
		// Filler named with a single space, used for slots 1, 7 and 8, which have no case in
		// parseClick.
		exp_blank = ItemConfiguration.EXP_BLANK.getItemStack(" ");
		exp_back = ItemConfiguration.EXP_BACK.getItemStack(LanguageConfiguration.GLOBAL_BACK, LanguageConfiguration.GLOBAL_BACK_LORE);
		exp_withdraw_all = ItemConfiguration.EXP_WITHDRAW_ALL.getItemStack(LanguageConfiguration.EXP_WITHDRAW_ALL, LanguageConfiguration.EXP_WITHDRAW_ALL_LORE);
		exp_withdraw = ItemConfiguration.EXP_WITHDRAW.getItemStack(LanguageConfiguration.EXP_WITHDRAW, LanguageConfiguration.EXP_WITHDRAW_LORE);
		exp_balance = ItemConfiguration.EXP_BALANCE.getItemStack(LanguageConfiguration.CHOOSE_EXP, LanguageConfiguration.CHOOSE_EXP_LORE);
		exp_deposit = ItemConfiguration.EXP_DEPOSIT.getItemStack(LanguageConfiguration.EXP_DEPOSIT, LanguageConfiguration.EXP_DEPOSIT_LORE);
		exp_deposit_all = ItemConfiguration.EXP_DEPOSIT_ALL.getItemStack(LanguageConfiguration.EXP_DEPOSIT_ALL, LanguageConfiguration.EXP_DEPOSIT_ALL_LORE);
		loaded = true;
	}
	
	@Override
	public boolean open(CorePlayers cp, Player p){
		// A new inventory with no holder is made on every opening, filled by set from the shared
		// items.
		Inventory inventory = Bukkit.createInventory(null, 9, LanguageConfiguration.TITLE_EXP.getMessage());
		set(cp, p, inventory);
		return p.openInventory(inventory) != null;
	}
	
	@Override
	public void set(CorePlayers cp, Player p, Inventory inventory){
		inventory.setItem(0, exp_back);
		inventory.setItem(1, exp_blank);
		inventory.setItem(2, exp_withdraw_all);
		inventory.setItem(3, exp_withdraw);
		// The stored exp is shown through formatMoney, the same formatter the money menus use.
		inventory.setItem(4, change(exp_balance, LanguageConfiguration.CHOOSE_EXP.getMessage().replace("<a>", Format.formatMoney(cp.getInfo(ExpInfo.class).getExp()))));
		inventory.setItem(5, exp_deposit);
		inventory.setItem(6, exp_deposit_all);
		inventory.setItem(7, exp_blank);
		inventory.setItem(8, exp_blank);
	}
	
	/**
	 * Caps a deposit so the bank ends at EXP_MAX at most: with max 1000 and 950.5 stored, any larger
	 * amount becomes floor(49.5) = 49. A full bank takes nothing.
	 */
	protected int capDeposit(ExpInfo expinfo, int totalexp){
		// Uses >=, so a bank sitting exactly at EXP_MAX returns 0 here without reaching the sum
		// below.
		if(expinfo.getExp() >= BankPluginConfiguration.EXP_MAX.get()){
			return 0;
		}
		double newTotal = expinfo.getExp() + totalexp;
		// A negative total is also replaced by the room left; the callers in this class pass
		// amounts that are 0 or more.
		if(newTotal < 0 || newTotal > BankPluginConfiguration.EXP_MAX.get()){
			return (int)Math.floor(BankPluginConfiguration.EXP_MAX.get() - expinfo.getExp());
		}
		return totalexp;
	}
	
	@Override
	public void parseClick(CorePlayers cp, final Player p, Inventory clicked, Inventory top, InventoryClickEvent event){
		// Cancelled before anything else, so no button can be taken, and clicks in the player's
		// own inventory are cancelled too.
		event.setCancelled(true);
		if(!clicked.equals(top)){
			return;
		}
		final BankInfo bankInfo = cp.getInfo(BankInfo.class);
		final ExpInfo expinfo = cp.getInfo(ExpInfo.class);
		// Slots 1, 4, 7 and 8 have no case, so clicking them does nothing beyond the cancel.
		switch(event.getSlot()){
			case 0:
				SoundConfiguration.GLOBAL_BACK.play(p);
				bankInfo.openChoose(p, false);
				break;
			case 2:{
				// Only whole points are paid out: 12.7 stored pays 12 and leaves 0.7.
				SoundConfiguration.EXP_WITHDRAW_ALL.play(p);
				int totalexp = (int)Math.floor(expinfo.getExp());
				// Read before withdrawExp so the player's new total is the old one plus exactly
				// what left the bank.
				int existingexp = EXPUtils.getTotalExperience(p);
				// If withdrawExp returns false, the player's exp is left as it was and no message
				// is sent; the menu still refreshes.
				if(expinfo.withdrawExp(totalexp)){
					EXPUtils.setTotalExperience(p, existingexp + totalexp);
					p.sendMessage(LanguageConfiguration.MESSAGE_EXP_WITHDRAW.getMessage().replace("<a>", "" + totalexp));
				}
				cp.refreshInventory();
				break;
			}
			case 3:{
				SoundConfiguration.EXP_WITHDRAW.play(p);
				if(BankPluginConfiguration.ANVILGUI_ENABLED.get()){
					// The prompt starts with the stored exp cut to a whole number, since only
					// whole points can be typed back.
					cp.setOpenInventory(new AnvilInventory("" + (int)Math.floor(expinfo.getExp())){
						
						public void onClick(CorePlayers cp, String text){
							try{
								// Parsed as a plain integer with no stripping, so "1,000" or
								// "12.5" ends in the invalid-exp message.
								int totalexp = Integer.parseInt(text);
								if(totalexp < 0){
									totalexp = 0;
								}
								int existingexp = EXPUtils.getTotalExperience(p);
								// The player's total is only raised when the bank reports the
								// points were taken out.
								if(expinfo.withdrawExp(totalexp)){
									EXPUtils.setTotalExperience(p, existingexp + totalexp);
									p.sendMessage(LanguageConfiguration.MESSAGE_EXP_WITHDRAW.getMessage().replace("<a>", "" + totalexp));
								}else{
									p.sendMessage(LanguageConfiguration.MESSAGE_NOT_ENOUGH_EXP_IN_BANK.getMessage());
								}
							}catch(Exception e){
								p.sendMessage(LanguageConfiguration.MESSAGE_INVALID_EXP.getMessage());
							}
							// Runs after a success, a refusal or bad input alike, so every entry
							// typed into the anvil leads back to the exp menu.
							bankInfo.openExp(p);
						}
						
						// Closing the anvil and clicking its input item both hand this menu back
						// to setOpenInventory instead of going through openExp.
						public void close(CorePlayers cp){
							cp.setOpenInventory(ExpInventory.this);
						}
						
						public void cancel(CorePlayers cp){
							cp.setOpenInventory(ExpInventory.this);
						}
					});
					break;
				}
				// The next chat line is the amount; PlayerManager reopens this menu only while the
				// player stays where the prompt was given.
				bankInfo.setLastLocation(p.getLocation());
				p.closeInventory();
				// This flag is what later marks the player's chat line as an exp withdrawal
				// amount.
				expinfo.setExpWithdraw(true);
				p.sendMessage(LanguageConfiguration.MESSAGE_EXP_WITHDRAW_CHAT.getMessage());
				break;
			}
			case 5:{
				SoundConfiguration.EXP_DEPOSIT.play(p);
				if(BankPluginConfiguration.ANVILGUI_ENABLED.get()){
					// The prompt starts with the player's own total, the most they can deposit.
					cp.setOpenInventory(new AnvilInventory("" + EXPUtils.getTotalExperience(p)){
						
						public void onClick(CorePlayers cp, String text){
							try{
								int totalexp = Integer.parseInt(text);
								if(totalexp < 0){
									totalexp = 0;
								}
								// Capped before the check below: with EXP_MAX 1000, 990 stored, 50
								// entered and 20 held, the cap gives 10 and the deposit goes
								// ahead.
								totalexp = capDeposit(expinfo, totalexp);
								int existingexp = EXPUtils.getTotalExperience(p);
								// The player must hold the capped amount, or nothing moves.
								if(existingexp >= totalexp){
									// The bank is credited first, then the player's total is
									// lowered by the same amount from the value read above.
									expinfo.addExp(totalexp);
									EXPUtils.setTotalExperience(p, existingexp - totalexp);
									p.sendMessage(LanguageConfiguration.MESSAGE_EXP_DEPOSIT.getMessage().replace("<a>", "" + totalexp));
								}else{
									p.sendMessage(LanguageConfiguration.MESSAGE_NOT_ENOUGH_EXP.getMessage());
								}
							}catch(Exception e){
								p.sendMessage(LanguageConfiguration.MESSAGE_INVALID_EXP.getMessage());
							}
							bankInfo.openExp(p);
						}
						
						public void close(CorePlayers cp){
							cp.setOpenInventory(ExpInventory.this);
						}
						
						public void cancel(CorePlayers cp){
							cp.setOpenInventory(ExpInventory.this);
						}
					});
					break;
				}
				bankInfo.setLastLocation(p.getLocation());
				p.closeInventory();
				// This flag marks the next chat line as an exp deposit amount, the counterpart of
				// setExpWithdraw above.
				expinfo.setExpDeposit(true);
				p.sendMessage(LanguageConfiguration.MESSAGE_EXP_DEPOSIT_CHAT.getMessage());
				break;
			}
			case 6:{
				// All of the player's experience, within the same EXP_MAX cap.
				SoundConfiguration.EXP_DEPOSIT_ALL.play(p);
				int existingexp = EXPUtils.getTotalExperience(p);
				// With 300 held, 900 stored and EXP_MAX 1000 the cap gives 100, so 100 moves and
				// the player keeps 200; there is no holding check since the amount never exceeds
				// the player's own total.
				int totalexp = capDeposit(expinfo, existingexp);
				expinfo.addExp(totalexp);
				EXPUtils.setTotalExperience(p, existingexp - totalexp);
				p.sendMessage(LanguageConfiguration.MESSAGE_EXP_DEPOSIT.getMessage().replace("<a>", "" + totalexp));
				// Refreshes the menu so slot 4 shows the stored exp after the deposit.
				cp.refreshInventory();
				break;
			}
		}
	}
	
	@Override
	public void parseInventoryDrag(CorePlayers cp, Player p, Inventory clicked, Inventory top, InventoryDragEvent event){
		// Every drag is cancelled while this menu handles events.
		event.setCancelled(true);
	}
}
