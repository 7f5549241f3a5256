/*
 * Maps each bank menu screen to one OpenInventory handler that is built once, when the enum
 * initializes, and shared by every player. Each method forwards to that handler; open also records
 * the chosen screen on the Players object.
 */
package me.taldavan.bank.players;

import me.taldavan.bank.players.inventory.AddItemsInventory;
import me.taldavan.bank.players.inventory.BalanceInventory;
import me.taldavan.bank.players.inventory.BankInventory;
import me.taldavan.bank.players.inventory.BuySlotsInventory;
import me.taldavan.bank.players.inventory.BuyTabsInventory;
import me.taldavan.bank.players.inventory.ChooseInventory;
import me.taldavan.bank.players.inventory.ExpInventory;
import me.taldavan.bank.players.inventory.OpenInventory;
import me.taldavan.bank.players.inventory.PinInventory;
import me.taldavan.bank.players.inventory.PinOptionsInventory;
import me.taldavan.bank.players.inventory.PinSetInventory;
import me.taldavan.bank.players.inventory.RemoveItemsInventory;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

public enum Inventories{
	ADD_ITEMS(new AddItemsInventory()), BALANCE(new BalanceInventory()), BANK(new BankInventory()), BUY_SLOTS(new BuySlotsInventory()), BUY_TABS(new BuyTabsInventory()), EXP(new ExpInventory()), PIN(new PinInventory()), PIN_OPTIONS(new PinOptionsInventory()), PIN_SET(new PinSetInventory()), REMOVE_ITEMS(new RemoveItemsInventory()), CHOOSE(new ChooseInventory());
	
	/**
	 * Set only by the constructor, so a constant's handler never changes.
	 */
	private OpenInventory oinv;
	
	private Inventories(OpenInventory oinv){
		this.oinv = oinv;
	}
	
	public OpenInventory getOpenInventory(){
		return oinv;
	}
	
	public void load(){
		oinv.load();
	}
	
	public void open(Players pl, Player player) {
		oinv.open(pl, player);
		// Runs after the handler's open, so if that call throws, the player's recorded screen
		// stays unchanged.
		pl.setInventory(this);
	}

	/**
	 * Only hands the given Inventory to the handler; unlike open, it leaves the recorded screen
	 * untouched.
	 */
	public void setInventory(Players pl, Inventory inv) {
		oinv.setInventory(pl, inv);
	}
}
