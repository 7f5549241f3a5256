/*
 * Shows a player's loans as a scrollable 54-slot list and opens the detail view of one when it is
 * clicked. set lays out blank top and bottom rows, then fills rows one to four with up to 36
 * loans, starting at the row offset held in LoansInfo. parseClick moves that offset with the
 * scroll buttons and redraws, or stores the picked loan on LoansInfo and switches to
 * LoanViewInventory.
 */
package me.taldavan.bank.players.inventory;

import java.text.SimpleDateFormat;

import me.taldavan.bank.ItemConfiguration;
import me.taldavan.bank.LanguageConfiguration;
import me.taldavan.bank.SoundConfiguration;
import me.taldavan.bank.players.info.BankInfo;
import me.taldavan.bank.players.info.LoansInfo;
import me.taldavan.bank.players.loan.Loan;
import me.taldavan.core.players.CorePlayers;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class LoansViewInventory extends BankOpenInventory{

	private static LoansViewInventory inv = new LoansViewInventory();

	public static LoansViewInventory getInstance(){
		return inv;
	}

	protected LoansViewInventory(){

	}
	protected static ItemStack loan_blank;
	protected static ItemStack loan_back;
	protected static ItemStack loan_up;
	protected static ItemStack loan_down;
	protected static ItemStack loan_view;

	@Override
	public void load(){
		loan_blank = ItemConfiguration.LOANS_BLANK.getItemStack(" ");
		loan_back = ItemConfiguration.LOANS_BACK.getItemStack(LanguageConfiguration.GLOBAL_BACK, LanguageConfiguration.GLOBAL_BACK_LORE);
		loan_up = ItemConfiguration.LOANS_SCROLL_UP.getItemStack(LanguageConfiguration.LOANS_SCROLL_UP, LanguageConfiguration.LOANS_SCROLL_UP_LORE);
		loan_down = ItemConfiguration.LOANS_SCROLL_DOWN.getItemStack(LanguageConfiguration.LOANS_SCROLL_DOWN, LanguageConfiguration.LOANS_SCROLL_DOWN_LORE);
		loan_view = ItemConfiguration.LOANS_VIEW_LOAN.getItemStack();
		this.loaded = true;
	}

	protected SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyy HH:mm:ss");

	@Override
	public boolean open(CorePlayers cp, Player p){
		Inventory inv = Bukkit.createInventory(null, 54, LanguageConfiguration.TITLE_LOANS.getMessage());
		set(cp, p, inv);
		return p.openInventory(inv) != null;
	}

	@Override
	public void set(CorePlayers cp, Player p, Inventory inv){
		LoansInfo li = cp.getInfo(LoansInfo.class);
		for(int i = 0; i < 9; i++){
			inv.setItem(i, loan_blank);
			inv.setItem(i + 45, loan_blank);
		}
		// The offset counts rows of nine, so the list scrolls one row per click. With offset 2 and
		// 50 loans, from is 18 and to is 50, and loans 18 to 49 fill slots 9 to 40.
		int from = li.getLoansDown() * 9;
		int to = Math.min(from + 36, li.getLoans().size());
		for(int i = from; i < to; i++) inv.setItem(i - from + 9, li.getLoans().get(i).toItemStack(loan_view.clone(), true));
		// Slots after the last loan shown are emptied, so in that example slots 41 to 44 keep
		// nothing from an earlier draw.
		for(int i = to - from; i < 36; i++) inv.setItem(i + 9, null);
		// The back and scroll buttons go in after the border fill, so they replace those blanks.
		inv.setItem(0, loan_back);
		inv.setItem(7, loan_up);
		inv.setItem(8, loan_down);
	}

	@Override
	public void parseClick(CorePlayers cp, Player p, Inventory clicked, Inventory top, InventoryClickEvent event){
		if(clicked.equals(top)){
			LoansInfo li = cp.getInfo(LoansInfo.class);
			BankInfo bi = cp.getInfo(BankInfo.class);
			event.setCancelled(true);
			switch(event.getSlot()){
				case 0:{
					SoundConfiguration.GLOBAL_BACK.play(p);
					bi.openLoans(p);
					return;
				}
				case 7:{
					SoundConfiguration.LOANS_VIEW_UP.play(p);
					// setLoansDown keeps the offset in bounds; the view is redrawn at the new one.
					li.setLoansDown(li.getLoansDown() - 1);
					cp.refreshInventory();
					return;
				}
				case 8:{
					SoundConfiguration.LOANS_VIEW_DOWN.play(p);
					li.setLoansDown(li.getLoansDown() + 1);
					cp.refreshInventory();
					return;
				}
				default:{
					if(event.getSlot() > 8 && event.getSlot() < 45){
						// Maps the slot back through the same offset set used: slot 20 at offset 2
						// is loan 18 + 11 = 29. Clicks past the end of the list do nothing.
						int index = li.getLoansDown() * 9 + event.getSlot() - 9;
						if(index >= li.getLoans().size()) return;
						Loan loan = li.getLoans().get(index);
						SoundConfiguration.LOANS_OPEN_VIEW.play(p);
						li.setViewing(loan);
						cp.setOpenInventory(LoanViewInventory.getInstance());
						break;
					}
				}
			}
		}else event.setCancelled(true);
	}

	@Override
	public void parseInventoryDrag(CorePlayers cp, Player p, Inventory clicked, Inventory top, InventoryDragEvent event){
		// Every drag is cancelled, so the list cannot be changed by dragging.
		event.setCancelled(true);
	}
}
