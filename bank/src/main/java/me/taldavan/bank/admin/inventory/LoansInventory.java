/*
 * Admin overview of the opened player's loans in a 9-slot menu. Slot 3 pays back all loans, slot 4
 * takes out a new loan and slot 5 views the loans; each of these shows filler when it does not
 * apply. set and parseClick use the same take-out rule, so the button is shown exactly when a
 * click on it can open the take-out screen.
 */
package me.taldavan.bank.admin.inventory;

import java.util.ArrayList;

import me.taldavan.bank.BankPluginConfiguration;
import me.taldavan.bank.LanguageConfiguration;
import me.taldavan.bank.admin.AdminInfo;
import me.taldavan.bank.players.info.LoansInfo;
import me.taldavan.bank.players.loan.Loan;
import me.taldavan.core.players.CorePlayers;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.inventory.Inventory;

public class LoansInventory extends me.taldavan.bank.players.inventory.LoansInventory{
	
	private static LoansInventory inv = new LoansInventory();
	
	public static LoansInventory getInstance(){
		return inv;
	}
	
	protected LoansInventory(){
		
	}
	
	public boolean open(CorePlayers players, Player player){
		Inventory inventory = Bukkit.createInventory(null, 9, LanguageConfiguration.TITLE_ADMIN.getMessage());
		set(players, player, inventory);
		return player.openInventory(inventory) != null;
	}
	
	public void set(CorePlayers players, Player player, Inventory inventory){
		LoansInfo loansinfo = players.getInfo(AdminInfo.class).getOpened().getInfo(LoansInfo.class);
		inventory.setItem(0, loan_back);
		inventory.setItem(1, loan_blank);
		inventory.setItem(2, loan_blank);
		// With no loans, the pay-all and view slots show filler.
		if(loansinfo.getLoans().size() > 0){
			inventory.setItem(3, loan_pay_back_all);
			
			if(loansinfo.getLoans().size() == 1){
				// A single loan is drawn as its own item; several loans share one generic view
				// button.
				inventory.setItem(5, loansinfo.getLoans().get(0).toItemStack(loan_view, true));
			}else{
				inventory.setItem(5, loan_view_taken);
			}
		}else{
			inventory.setItem(3, loan_blank);
			inventory.setItem(5, loan_blank);
		}
		// With multiple loans enabled, take-out is offered while the count is below
		// LOANS_MULTIPLE_MAX (with a max of 3, at 0, 1 or 2 loans). Otherwise it is offered only
		// when there are no loans.
		if(BankPluginConfiguration.LOANS_MULTIPLE_ENABLED.get()){
			if(loansinfo.getLoans().size() < BankPluginConfiguration.LOANS_MULTIPLE_MAX.get()){
				inventory.setItem(4, loan_take_out);
			}else{
				inventory.setItem(4, loan_blank);
			}
		}else{
			if(loansinfo.getLoans().size() == 0){
				inventory.setItem(4, loan_take_out);
			}else{
				inventory.setItem(4, loan_blank);
			}
		}
		inventory.setItem(6, loan_blank);
		inventory.setItem(7, loan_blank);
		inventory.setItem(8, loan_blank);
		
	}
	
	public void parseClick(CorePlayers players, Player player, Inventory clicked, Inventory top, InventoryClickEvent e){
		AdminInfo admininfo = players.getInfo(AdminInfo.class);
		LoansInfo loansinfo = admininfo.getOpened().getInfo(LoansInfo.class);
		if(!clicked.equals(top)){
			e.setCancelled(true);
			return;
		}
		e.setCancelled(true);
		switch(e.getSlot()){
			case 0:admininfo.openChoose(player);
				break;
			// The loop runs over a copy, so paybackLoan can change the live list without
			// disturbing it. Each loan is paid its full amount by ID, and refreshInventory then
			// redraws the menu.
			case 3:for(Loan l : new ArrayList<Loan>(loansinfo.getLoans())){
					loansinfo.paybackLoan(players, l.getAmount(), l.getID());
				}
				players.refreshInventory();
				break;
			case 4:if(BankPluginConfiguration.LOANS_MULTIPLE_ENABLED.get()){
					if(loansinfo.getLoans().size() < BankPluginConfiguration.LOANS_MULTIPLE_MAX.get()){
						admininfo.openLoansTakeOut(player);
					}else{
						player.sendMessage(LanguageConfiguration.MESSAGE_LOANS_UNABLE_TO_TAKE_OUT.getMessage());
					}
				}else{
					if(loansinfo.getLoans().size() == 0){
						admininfo.openLoansTakeOut(player);
					}else{
						player.sendMessage(LanguageConfiguration.MESSAGE_LOANS_UNABLE_TO_TAKE_OUT.getMessage());
					}
				}
				break;
			// One loan is set as the viewed loan and opened directly; several open the list; with
			// none the click does nothing.
			case 5:if(loansinfo.getLoans().size() == 1){
					loansinfo.setViewing(loansinfo.getLoans().get(0));
					admininfo.openLoanView(player);
				}else if(loansinfo.getLoans().size() > 0){
					admininfo.openLoansView(player);
				}
				break;
		}
	}
	public void parseInventoryDrag(CorePlayers players, Player player, Inventory clicked, Inventory top, InventoryDragEvent e){
		e.setCancelled(true);
	}
	
}
