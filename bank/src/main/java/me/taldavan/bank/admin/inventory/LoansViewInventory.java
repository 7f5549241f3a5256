package me.taldavan.bank.admin.inventory;

import me.taldavan.bank.LanguageConfiguration;
import me.taldavan.bank.admin.AdminInfo;
import me.taldavan.bank.players.info.LoansInfo;
import me.taldavan.core.players.CorePlayers;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;

/**
 * Admin variant of the loans list: the opened player's loans, scrolled by rows of nine; a click
 * opens that loan in the admin loan view.
 */
public class LoansViewInventory extends me.taldavan.bank.players.inventory.LoansViewInventory implements AdminInventory{
	
	private static LoansViewInventory inv = new LoansViewInventory();
	
	public static LoansViewInventory getInstance(){
		return inv;
	}
	
	protected LoansViewInventory(){
		
	}
	
	@Override
	public boolean open(CorePlayers players, Player player){
		Inventory inventory = Bukkit.createInventory(null, 54, LanguageConfiguration.TITLE_ADMIN.getMessage());
		set(players, player, inventory);
		return player.openInventory(inventory) != null;
	}
	
	/**
	 * The player's list, drawn from the opened player's loans.
	 */
	@Override
	public void set(CorePlayers players, Player player, Inventory inventory){
		super.set(players.getInfo(AdminInfo.class).getOpened(), player, inventory);
	}
	
	@Override
	public void parseClick(CorePlayers players, Player player, Inventory clicked, Inventory top, InventoryClickEvent e){
		e.setCancelled(true);
		if(!clicked.equals(top)){
			return;
		}
		AdminInfo admininfo = players.getInfo(AdminInfo.class);
		LoansInfo loansinfo = admininfo.getOpened().getInfo(LoansInfo.class);
		switch(e.getSlot()){
			case 0:admininfo.openLoans(player);
				break;
			case 7:loansinfo.setLoansDown(loansinfo.getLoansDown() - 1);
				players.refreshInventory();
				break;
			case 8:loansinfo.setLoansDown(loansinfo.getLoansDown() + 1);
				players.refreshInventory();
				break;
			default:
				// The slot maps back to a list index with the offset set() used.
				int index = loansinfo.getLoansDown() * 9 + e.getSlot() - 9;
				if(e.getSlot() > 8 && e.getSlot() < 45 && index < loansinfo.getLoans().size()){
					loansinfo.setViewing(loansinfo.getLoans().get(index));
					admininfo.openLoanView(player);
				}
		}
	}
	
}
