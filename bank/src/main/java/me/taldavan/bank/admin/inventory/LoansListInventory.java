/*
 * Admin list of loans read from storage, shown nine to a row below a control row and re-sorted on
 * demand. The list, sort and offset are fields of the one shared instance, so every admin sees the
 * same page and sort. refresh loads the list off the main thread and then redraws every player's
 * open LoansListInventory on the main thread. open starts a refresh and at once draws the cached
 * list, which is replaced when the load finishes.
 */
package me.taldavan.bank.admin.inventory;

import java.util.ArrayList;
import java.util.List;

import me.taldavan.bank.BankCoreHandler;
import me.taldavan.bank.BankPlugin;
import me.taldavan.bank.ItemConfiguration;
import me.taldavan.bank.LanguageConfiguration;
import me.taldavan.bank.players.inventory.LoansViewInventory;
import me.taldavan.bank.players.loan.Loan;
import me.taldavan.bank.players.loan.LoanSort;
import me.taldavan.core.players.CorePlayerManager;
import me.taldavan.core.players.CorePlayers;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class LoansListInventory extends LoansViewInventory implements AdminInventory{
	
	private static LoansListInventory inv = new LoansListInventory();
	
	public static LoansListInventory getInstance(){
		return inv;
	}
	
	/**
	 * The last fetched list, replaced as a whole by refresh.
	 */
	protected List<Loan> loans = new ArrayList<Loan>();
	
	protected LoanSort sort = LoanSort.HIGHEST;
	protected int offset = 0;
	
	/**
	 * Static item filled by load(), which must run before set draws slot 6.
	 */
	private static ItemStack loan_sort;
	
	private LoansListInventory(){
		
	}
	
	public void load(){
		LoansListInventory.loan_sort = ItemConfiguration.LOANS_SORT.getItemStack();
	}
	
	public void refresh(){
		// The loan list is fetched off the main thread, one fetch at a time, so the last to run
		// reads the current sort and offset. Inventories are then refreshed back on the main
		// thread, because Bukkit inventory calls belong there.
		Bukkit.getScheduler().runTaskAsynchronously(BankPlugin.getInstance(), (() -> {
			synchronized(this){
				// The loader gets the current sort and offset.
				loans = BankCoreHandler.getInstance().getSaveType().getLoader().getLoansList(sort, offset);
			}
			Bukkit.getScheduler().runTask(BankPlugin.getInstance(), (() -> {
				for(CorePlayers p : CorePlayerManager.getInstance().getPlayers().values()){
					p.refreshInventory(LoansListInventory.class);
				}
			}));
		}));
	}
	
	public boolean open(CorePlayers players, Player player){
		// The loans are fetched anew each time the list opens.
		refresh();
		Inventory inventory = Bukkit.createInventory(null, 54, LanguageConfiguration.TITLE_ADMIN.getMessage());
		set(players, player, inventory);
		return player.openInventory(inventory) != null;
	}
	
	public void set(CorePlayers players, Player player, Inventory inventory){
		inventory.setItem(0, loan_back);
		inventory.setItem(1, loan_blank);
		inventory.setItem(2, loan_blank);
		inventory.setItem(3, loan_blank);
		inventory.setItem(4, loan_blank);
		inventory.setItem(5, loan_blank);
		// The sort name is lowercased and underscores become spaces, so HIGHEST shows as
		// "highest".
		inventory.setItem(6, change(loan_sort, LanguageConfiguration.LOANS_SORT.getMessage().replaceAll("<sort>", sort.name().toLowerCase().replaceAll("_", " ")), LanguageConfiguration.LOANS_SORT_LORE.getMessage()));
		inventory.setItem(7, loan_up);
		inventory.setItem(8, loan_down);
		// Loans fill the slots from 9 onward, and the rest up to 53 are cleared so a shorter list
		// leaves no items from the one before.
		int slot = 9;
		for(Loan loan : loans){
			inventory.setItem(slot++, loan.toAdminItemStack(loan_view.clone()));
		}
		for(;slot < 54;slot++){
			inventory.setItem(slot, null);
		}
	}
	
	public void parseClick(CorePlayers players, Player player, Inventory clicked, Inventory top, InventoryClickEvent e){
		e.setCancelled(true);
		if(!clicked.equals(top)) return;
		switch(e.getSlot()){
			case 0:players.setOpenInventory(null);
				break;
			// The sort moves to the next value and the list is loaded again.
			case 6:sort = sort.next();
				refresh();
				break;
			// The offset moves in steps of 9 and goes up only while above zero: 18, then 9, then
			// 0, where it stays.
			case 7:if(offset > 0){
					offset -= 9;
				}
				refresh();
				break;
			// Down adds 9 to the offset and loads again.
			case 8:offset += 9;
				refresh();
				break;
		}
	}
	
	public void parseInventoryDrag(CorePlayers players, Player player, Inventory clicked, Inventory top, InventoryDragEvent e){
		e.setCancelled(true);
	}
	
}
