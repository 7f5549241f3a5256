/*
 * Draws a PIN entry screen with a shuffled number pad and passes each key press to the player's
 * PinInfo. set fills the 54 slots with blanks, then places digits 1 to 9 in random order on the
 * 3x3 keypad, plus a zero key, a reset key and four progress markers. parseClick sends the pressed
 * digit to PinInfo.onPinClick or clears the entered digits. It then calls BankInfo.openPin with
 * PinInfo's after value.
 */
package me.taldavan.bank.players.inventory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import me.taldavan.bank.ItemConfiguration;
import me.taldavan.bank.LanguageConfiguration;
import me.taldavan.bank.SoundConfiguration;
import me.taldavan.bank.players.info.BankInfo;
import me.taldavan.bank.players.info.PinInfo;
import me.taldavan.core.players.CorePlayers;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class PinInventory extends BankOpenInventory{

	private static PinInventory inv = new PinInventory();

	public static PinInventory getInstance(){
		return inv;
	}

	protected PinInventory(){

	}

	protected static ItemStack pin_number;
	protected static ItemStack pin_blank;
	protected static ItemStack pin_zero;
	protected static ItemStack pin_green;
	protected static ItemStack pin_red;
	protected static ItemStack pin_reset;

	@Override
	public void load(){
		pin_blank = ItemConfiguration.PIN_BLANK.getItemStack(" ");
		pin_number = ItemConfiguration.BANK_PIN_NUMBER.getItemStack();
		pin_zero = ItemConfiguration.BANK_PIN_ZERO.getItemStack();
		pin_green = ItemConfiguration.BANK_PIN_GREEN.getItemStack();
		pin_red = ItemConfiguration.BANK_PIN_RED.getItemStack();
		pin_reset = ItemConfiguration.BANK_PIN_RESET.getItemStack(LanguageConfiguration.PIN_RESET);
		this.loaded = true;
	}

	@Override
	public boolean open(CorePlayers cp, Player p){
		Inventory inv = Bukkit.createInventory(null, 54, LanguageConfiguration.TITLE_PIN.getMessage());
		set(cp, p, inv);
		return p.openInventory(inv) != null;
	}

	/**
	 * Keypad slots in the order the shuffled digits are laid out: columns 3 to 5 of rows one to
	 * three.
	 */
	protected static int[] keypadSlots = new int[]{12, 13, 14, 21, 22, 23, 30, 31, 32};

	protected static List<Integer> pin_nums = Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8, 9);

	@Override
	public void set(CorePlayers cp, Player p, Inventory inv){
		inv.clear();
		for(int i = 0; i < inv.getSize(); i++) inv.setItem(i, pin_blank);
		List<Integer> nums = new ArrayList<Integer>(pin_nums);
		// A new order on every call to set, so a digit can sit in a different slot from one draw
		// to the next; the stack amount carries the digit.
		Collections.shuffle(nums);
		for(int i = 0; i < 9; i++){
			int number = nums.get(i);
			pin_number.setAmount(number);
			inv.setItem(keypadSlots[i], change(pin_number, LanguageConfiguration.PIN_NUMBER.getMessage().replaceAll("<i>", "" + number)));
		}
		PinInfo pi = cp.getInfo(PinInfo.class);
		// Progress is the length of the digits entered so far, or zero when none are stored. The
		// markers at slots 9, 18, 27 and 36 turn green for each entered digit, so with two
		// entered, the first two are green and the last two red.
		int progress = pi.getTempPin() == null ? 0 : pi.getTempPin().length();
		for(int i = 0; i < 4; i++) inv.setItem(9 + 9 * i, change(i < progress ? pin_green : pin_red, LanguageConfiguration.PIN_PROGRESS.getMessage().replaceAll("<i>", "" + progress)));
		inv.setItem(40, change(pin_zero, LanguageConfiguration.PIN_NUMBER.getMessage().replaceAll("<i>", "0")));
		inv.setItem(41, pin_reset);
	}

	@Override
	public void parseClick(CorePlayers cp, Player p, Inventory clicked, Inventory top, InventoryClickEvent event){
		// Cancelled before anything else, so clicks in either inventory never move items.
		event.setCancelled(true);
		if(clicked.equals(top)){
			int slot = event.getSlot();
			// The keypad slots plus slot 40 (zero) are digit keys; a keypad digit is the clicked
			// stack's amount, since the shuffle means the slot alone does not identify it. The
			// zero key holds one item, so its digit comes from its slot.
			if((slot >= 12 && slot <= 14) || (slot >= 21 && slot <= 23) || (slot >= 30 && slot <= 32) || slot == 40){
				PinInfo pi = cp.getInfo(PinInfo.class);
				BankInfo bi = cp.getInfo(BankInfo.class);
				pi.onPinClick(slot == 40 ? 0 : event.getCurrentItem().getAmount());
				bi.openPin(p, pi.getAfter());
				SoundConfiguration.PIN_CLICK.play(p);
			}else{
				switch(slot){
					case 41:{
						PinInfo pi = cp.getInfo(PinInfo.class);
						BankInfo bi = cp.getInfo(BankInfo.class);
						// Reset drops the partly typed PIN and redraws the pad with all markers
						// red.
						pi.setTempPin(null);
						bi.openPin(p, pi.getAfter());
						SoundConfiguration.PIN_RESET.play(p);
						break;
					}
				}
			}
		}
	}

	@Override
	public void parseInventoryDrag(CorePlayers cp, Player p, Inventory clicked, Inventory top, InventoryDragEvent event){
		event.setCancelled(true);
	}
}
