/*
 * Shows the shared nine-slot start menu that links to the pin options, money, item bank, exp and
 * loans menus through BankInfo. set decides from each feature flag whether a slot shows its button
 * or filler, and parseClick repeats the same checks so what is shown and what a click does stay in
 * step. Money also needs the Vault hook, which is why both methods use hasMoney, and the balance
 * and exp buttons are renamed on every fill with the player's current amounts.
 */
package me.taldavan.bank.players.inventory;

import me.taldavan.bank.BankCoreHandler;
import me.taldavan.bank.BankPluginConfiguration;
import me.taldavan.bank.Format;
import me.taldavan.bank.ItemConfiguration;
import me.taldavan.bank.LanguageConfiguration;
import me.taldavan.bank.SoundConfiguration;
import me.taldavan.bank.players.info.BankInfo;
import me.taldavan.bank.players.info.ExpInfo;
import me.taldavan.bank.players.info.MoneyInfo;
import me.taldavan.core.players.CorePlayers;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * Nine-slot menu shown by /bank open. Buttons: 2 pin options, 3 balance, 4 items, 5 exp, 6 loans; a
 * disabled feature shows as blank filler and does nothing.
 */
public class ChooseInventory extends BankOpenInventory{
	
	/**
	 * The one shared instance handed out by getInstance; the protected constructor keeps other
	 * code on that path.
	 */
	private static ChooseInventory inv = new ChooseInventory();
	
	/**
	 * Shared by every player's copy of the menu and null until load runs, so load must come before
	 * set or open.
	 */
	protected static ItemStack choose_blank, choose_pin, choose_balance, choose_bank, choose_exp, choose_loans;
	
	public static ChooseInventory getInstance(){
		return inv;
	}
	
	protected ChooseInventory(){
		
	}
	
	@Override
	public void load(){
		// Filler named with a single space; it also stands in for any button whose feature is
		// turned off.
		choose_blank = ItemConfiguration.CHOOSE_BLANK.getItemStack(" ");
		choose_pin = ItemConfiguration.CHOOSE_PIN.getItemStack(LanguageConfiguration.CHOOSE_PIN, LanguageConfiguration.CHOOSE_PIN_LORE);
		choose_balance = ItemConfiguration.CHOOSE_BALANCE.getItemStack(LanguageConfiguration.CHOOSE_BALANCE, LanguageConfiguration.CHOOSE_BALANCE_LORE);
		choose_bank = ItemConfiguration.CHOOSE_BANK.getItemStack(LanguageConfiguration.CHOOSE_BANK, LanguageConfiguration.CHOOSE_BANK_LORE);
		// The exp button takes its lore from EXP_EXP_LORE, not a CHOOSE_ key like the other
		// buttons.
		choose_exp = ItemConfiguration.CHOOSE_EXP.getItemStack(LanguageConfiguration.CHOOSE_EXP, LanguageConfiguration.EXP_EXP_LORE);
		choose_loans = ItemConfiguration.CHOOSE_LOANS.getItemStack(LanguageConfiguration.CHOOSE_LOANS, LanguageConfiguration.CHOOSE_LOANS_LORE);
		loaded = true;
	}
	
	@Override
	public boolean open(CorePlayers cp, Player p){
		// A new inventory with no holder is made on every opening, filled by set from the shared
		// items.
		Inventory inventory = Bukkit.createInventory(null, 9, LanguageConfiguration.TITLE_CHOOSE.getMessage());
		set(cp, p, inventory);
		return p.openInventory(inventory) != null;
	}
	
	/**
	 * Money needs both the Vault hook and MONEY_ENABLED; set and parseClick share this check, so
	 * slot 3 shows and behaves the same way.
	 */
	protected boolean hasMoney(){
		return BankCoreHandler.getInstance().hasVault() && BankPluginConfiguration.MONEY_ENABLED.get();
	}
	
	@Override
	public void set(CorePlayers cp, Player p, Inventory inventory){
		// Slots 0, 1, 7 and 8 are filler in every case.
		inventory.setItem(0, choose_blank);
		inventory.setItem(1, choose_blank);
		inventory.setItem(2, BankPluginConfiguration.PIN_ENABLED.get() ? choose_pin : choose_blank);
		// The balance and exp names show the player's amounts in place of <a>.
		if(hasMoney()){
			inventory.setItem(3, change(choose_balance, LanguageConfiguration.CHOOSE_BALANCE.getMessage().replace("<a>", Format.formatMoney(cp.getInfo(MoneyInfo.class).getMoney()))));
		}else{
			inventory.setItem(3, choose_blank);
		}
		// The item bank button has no feature flag and is shown in every case.
		inventory.setItem(4, choose_bank);
		if(BankPluginConfiguration.EXP_ENABLED.get()){
			// The stored exp goes through formatMoney, the same formatter used for the money
			// balance on slot 3.
			inventory.setItem(5, change(choose_exp, LanguageConfiguration.CHOOSE_EXP.getMessage().replace("<a>", Format.formatMoney(cp.getInfo(ExpInfo.class).getExp()))));
		}else{
			inventory.setItem(5, choose_blank);
		}
		inventory.setItem(6, BankPluginConfiguration.LOANS_ENABLED.get() ? choose_loans : choose_blank);
		inventory.setItem(7, choose_blank);
		inventory.setItem(8, choose_blank);
	}
	
	@Override
	public void parseClick(CorePlayers cp, Player p, Inventory clicked, Inventory top, InventoryClickEvent event){
		// Cancelled before anything else, so no button can be taken, and clicks in the player's
		// own inventory are cancelled too.
		event.setCancelled(true);
		if(!clicked.equals(top)){
			return;
		}
		BankInfo bankInfo = cp.getInfo(BankInfo.class);
		// Each button checks its feature again, so a blank slot never opens anything.
		switch(event.getSlot()){
			case 2:
				if(BankPluginConfiguration.PIN_ENABLED.get()){
					SoundConfiguration.CHOOSE_OPEN_PIN.play(p);
					bankInfo.openPinOptions(p);
				}
				break;
			case 3:
				if(hasMoney()){
					SoundConfiguration.CHOOSE_OPEN_MONEY.play(p);
					bankInfo.openMoney(p);
				}
				break;
			// No flag check here, matching the item button that set always shows.
			case 4:
				SoundConfiguration.CHOOSE_OPEN_ITEMS.play(p);
				bankInfo.openBank(p);
				break;
			case 5:
				if(BankPluginConfiguration.EXP_ENABLED.get()){
					SoundConfiguration.CHOOSE_OPEN_EXP.play(p);
					bankInfo.openExp(p);
				}
				break;
			case 6:
				if(BankPluginConfiguration.LOANS_ENABLED.get()){
					SoundConfiguration.CHOOSE_OPEN_LOANS.play(p);
					bankInfo.openLoans(p);
				}
				break;
		}
	}
	
	/**
	 * Every drag is cancelled while this menu handles events.
	 */
	@Override
	public void parseInventoryDrag(CorePlayers cp, Player p, Inventory clicked, Inventory top, InventoryDragEvent event){
		event.setCancelled(true);
	}
}
