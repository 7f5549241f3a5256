/*
 * Shows one loan of the opened player, the one LoansInfo.getViewing() returns, in a 9-slot admin
 * menu. Slot 3 pays the loan back and slot 5 sets its payback amount; each uses an anvil prompt
 * whose close and cancel return here. The viewed loan must be set before this opens, which
 * LoansInventory does when exactly one loan exists. Every click and drag is cancelled.
 */
package me.taldavan.bank.admin.inventory;

import java.text.SimpleDateFormat;

import me.taldavan.bank.BankPluginConfiguration;
import me.taldavan.bank.Format;
import me.taldavan.bank.LanguageConfiguration;
import me.taldavan.bank.admin.AdminInfo;
import me.taldavan.bank.players.info.LoansInfo;
import me.taldavan.bank.players.inventory.AnvilInventory;
import me.taldavan.core.players.CorePlayers;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.inventory.Inventory;

public class LoanViewInventory extends me.taldavan.bank.players.inventory.LoanViewInventory{
	
	private static LoanViewInventory inv = new LoanViewInventory();
	
	public static LoanViewInventory getInstance(){
		return inv;
	}
	
	protected LoanViewInventory(){
		
	}
	
	public boolean open(CorePlayers players, Player player){
		Inventory inventory = Bukkit.createInventory(null, 9, LanguageConfiguration.TITLE_ADMIN.getMessage());
		set(players, player, inventory);
		return player.openInventory(inventory) != null;
	}
	
	protected SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyy HH:mm:ss");
	
	public void set(CorePlayers players, Player player, Inventory inventory){
		LoansInfo loansinfo = players.getInfo(AdminInfo.class).getOpened().getInfo(LoansInfo.class);
		inventory.setItem(0, loan_back);
		inventory.setItem(1, loan_blank);
		inventory.setItem(2, loan_blank);
		inventory.setItem(3, loan_payback);
		// The template is cloned so that toItemStack works on a copy and leaves the shared
		// loan_view item unchanged.
		inventory.setItem(4, loansinfo.getViewing().toItemStack(loan_view.clone(), false));
		inventory.setItem(5, loan_set_payback);
		inventory.setItem(6, loan_blank);
		inventory.setItem(7, loan_blank);
		inventory.setItem(8, loan_blank);		
	}
	
	public void parseClick(CorePlayers players, Player player, Inventory clicked, Inventory top, InventoryClickEvent e){
		AdminInfo admininfo = players.getInfo(AdminInfo.class);
		LoansInfo loansinfo = admininfo.getOpened().getInfo(LoansInfo.class);
		// Clicks in the player's own inventory are only cancelled.
		if(!clicked.equals(top)){
			e.setCancelled(true);
			return;
		}
		e.setCancelled(true);
		switch(e.getSlot()){
			// With exactly one loan, back returns to the loans overview, because a list of one
			// adds nothing; otherwise it returns to the list of loans.
			case 0:if(loansinfo.getLoans().size() == 1){
					admininfo.openLoans(player);
				}else{
					admininfo.openLoansView(player);
				}
				break;
			// The anvil text starts as the loan amount rounded to two decimals.
			case 3:players.setOpenInventory(new AnvilInventory(Format.round(loansinfo.getViewing().getAmount(), 2)){
					public void onClick(CorePlayers players, String text){
						try{
							// Everything except digits and dots is removed, so "$1,250.50" becomes
							// "1250.50" and parses to 1250.5. Text that strips to nothing, or
							// keeps two dots, throws and lands in the catch.
							double amount = Double.parseDouble(text.replaceAll("[^\\d.]", ""));
							if(amount < 0){
								amount = 0;
							}
							loansinfo.paybackLoan(players, amount, loansinfo.getViewing());
						}catch(Exception e){
							player.sendMessage(LanguageConfiguration.MESSAGE_INVALID_LOAN.getMessage());
						}
						// The paid-loans list decides where to go next: an unpaid loan keeps this
						// view open, and a paid one returns to the overview or the list, based on
						// how many loans remain.
						if(!loansinfo.getPayedLoans().contains(loansinfo.getViewing())){
							players.setOpenInventory(LoanViewInventory.this);
						}else{
							if(loansinfo.getLoans().size() <= 1){
								admininfo.openLoans(player);
							}else{
								admininfo.openLoansView(player);
							}
						}
					}
					public void close(CorePlayers players){
						players.setOpenInventory(LoanViewInventory.this);
					}
					
					public void cancel(CorePlayers players){
						players.setOpenInventory(LoanViewInventory.this);
					}
				});
				break;
			// If custom payback is turned off in config, the button does nothing; the click is
			// already cancelled.
			case 5:if(!BankPluginConfiguration.LOANS_PAYBACK_CUSTOM.get()){
					return;
				}
				players.setOpenInventory(new AnvilInventory(Format.round(loansinfo.getViewing().getPayback(), 2)){
					public void onClick(CorePlayers players, String text){
						try{
							double amount = Double.parseDouble(text.replaceAll("[^\\d.]", ""));
							if(amount < 0){
								amount = 0;
							}
							// The payback is written straight to the viewed loan, and the view
							// reopens whether or not the text parsed.
							loansinfo.getViewing().setPayback(amount);
						}catch(Exception e){
							player.sendMessage(LanguageConfiguration.MESSAGE_INVALID_LOAN.getMessage());
						}
						players.setOpenInventory(LoanViewInventory.this);
					}
					public void close(CorePlayers players){
						players.setOpenInventory(LoanViewInventory.this);
					}
					public void cancel(CorePlayers players){
						players.setOpenInventory(LoanViewInventory.this);
					}
				});
				break;
		}
	}
	public void parseInventoryDrag(CorePlayers players, Player player, Inventory clicked, Inventory top, InventoryDragEvent e){
		e.setCancelled(true);
	}
	
}
