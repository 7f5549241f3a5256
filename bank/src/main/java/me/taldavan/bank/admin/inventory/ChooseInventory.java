/*
 * Admin version of the bank's entry menu in a 9-slot chest, where each button opens a section for
 * the account returned by the viewer's AdminInfo.getOpened(). Optional buttons appear only when
 * enabled: PIN with PIN_ENABLED, balance with a Vault hook and MONEY_ENABLED, experience with
 * EXP_ENABLED, and loans when a LoanManager instance exists; a disabled button shows a blank
 * instead. The balance and experience buttons carry the opened account's current values in their
 * labels. parseClick checks the same conditions, so drawing and clicking agree.
 */
package me.taldavan.bank.admin.inventory;

import me.taldavan.bank.BankCoreHandler;
import me.taldavan.bank.BankPluginConfiguration;
import me.taldavan.bank.Format;
import me.taldavan.bank.LanguageConfiguration;
import me.taldavan.bank.admin.AdminInfo;
import me.taldavan.bank.players.info.ExpInfo;
import me.taldavan.bank.players.info.MoneyInfo;
import me.taldavan.bank.players.loan.LoanManager;
import me.taldavan.core.players.CorePlayers;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;

public class ChooseInventory extends me.taldavan.bank.players.inventory.ChooseInventory implements AdminInventory{
	
	private static ChooseInventory inv = new ChooseInventory();
	public static ChooseInventory getInstance(){
		return inv;
	}
	
	@Override
	public boolean open(CorePlayers players, Player player){
		Inventory inventory = Bukkit.createInventory(null, 9, LanguageConfiguration.TITLE_ADMIN.getMessage());
		set(players, player, inventory);
		return player.openInventory(inventory) != null;
	}
	
	@Override
	public void set(CorePlayers players, Player player, Inventory inventory){
		// Slots 0, 1, 7 and 8 are always blank.
		inventory.setItem(0, choose_blank);
		inventory.setItem(1, choose_blank);
		if(BankPluginConfiguration.PIN_ENABLED.get()){
			inventory.setItem(2, choose_pin);
		}else{
			inventory.setItem(2, choose_blank);
		}
		AdminInfo info = players.getInfo(AdminInfo.class);
		if(BankCoreHandler.getInstance().hasVault() && BankPluginConfiguration.MONEY_ENABLED.get()){
			// The <a> placeholder gets the opened account's money, formatted.
			inventory.setItem(3, change(choose_balance, me.taldavan.bank.LanguageConfiguration.CHOOSE_BALANCE.getMessage().replace("<a>", Format.formatMoney(info.getOpened().getInfo(MoneyInfo.class).getMoney()))));
		}else{
			inventory.setItem(3, choose_blank);
		}
		inventory.setItem(4, choose_bank);
		if(BankPluginConfiguration.EXP_ENABLED.get()){
			// Experience also goes through formatMoney, so it is shown in the same number format
			// as a balance.
			inventory.setItem(5, change(choose_exp, me.taldavan.bank.LanguageConfiguration.CHOOSE_EXP.getMessage().replace("<a>", Format.formatMoney(info.getOpened().getInfo(ExpInfo.class).getExp()))));
		}else{
			inventory.setItem(5, choose_blank);
		}
		// When getInstance returns null the slot gets a blank, and the click handler ignores slot
		// 6.
		inventory.setItem(6, (LoanManager.getInstance() != null ? choose_loans : choose_blank));
		inventory.setItem(7, choose_blank);
		inventory.setItem(8, choose_blank);
	}
	
	@Override
	public void parseClick(CorePlayers players, Player player, Inventory clicked, Inventory top, InventoryClickEvent event){
		event.setCancelled(true);
		if(clicked.equals(top)){
			AdminInfo info = players.getInfo(AdminInfo.class);
			// Slots 2, 3, 5 and 6 re-check at click time the condition that drew them, so a blank
			// slot stays inert.
			switch(event.getSlot()){
			case 2:
				if(BankPluginConfiguration.PIN_ENABLED.get()){
					info.openPinOptions(player);
				}
				break;
			case 3:
				if(BankCoreHandler.getInstance().hasVault() && BankPluginConfiguration.MONEY_ENABLED.get()){
					info.openMoney(player);
				}
				break;
			case 4:
				// Slot 4 has no condition and goes straight to info.open.
				info.open(player);
				break;
			case 5:
				if(BankPluginConfiguration.EXP_ENABLED.get()){
					info.openExp(player);
				}
				break;
			case 6:
				if(LoanManager.getInstance() != null){
					info.openLoans(player);
				}
				break;
			}
		}
	}
}
