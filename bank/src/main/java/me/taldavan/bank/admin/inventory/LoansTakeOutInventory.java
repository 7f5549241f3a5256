/*
 * Shows an admin the loan take-out menu of the player they have opened, and lets them take a loan
 * out for that player. Drawing and the take-out rules come from the player menu's class. This
 * class only swaps in the opened player's CorePlayers and routes clicks, with anvil prompts for
 * the amounts; every exit from a prompt returns to this same singleton menu.
 */
package me.taldavan.bank.admin.inventory;

import me.taldavan.bank.BankPluginConfiguration;
import me.taldavan.bank.LanguageConfiguration;
import me.taldavan.bank.admin.AdminInfo;
import me.taldavan.bank.players.info.LoansInfo;
import me.taldavan.bank.players.inventory.AnvilInventory;
import me.taldavan.core.players.CorePlayers;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;

/**
 * Admin variant of the take-out menu: the amount and the custom payback are typed into the anvil,
 * and confirm takes the loan out for the opened player with the player menu's rules.
 */
public class LoansTakeOutInventory extends me.taldavan.bank.players.inventory.LoansTakeOutInventory implements AdminInventory{
	
	/**
	 * One shared instance for every admin; the state of each admin lives in their AdminInfo and in
	 * the opened player's LoansInfo, not here.
	 */
	private static LoansTakeOutInventory inv = new LoansTakeOutInventory();
	
	public static LoansTakeOutInventory getInstance(){
		return inv;
	}
	
	protected LoansTakeOutInventory(){
		
	}
	
	@Override
	public boolean open(CorePlayers players, Player player){
		// A single row of nine slots, filled by set before the window opens.
		Inventory inventory = Bukkit.createInventory(null, 9, LanguageConfiguration.TITLE_ADMIN.getMessage());
		set(players, player, inventory);
		return player.openInventory(inventory) != null;
	}
	
	/**
	 * The player's menu, drawn from the opened player's loans.
	 */
	@Override
	public void set(CorePlayers players, Player player, Inventory inventory){
		super.set(players.getInfo(AdminInfo.class).getOpened(), player, inventory);
	}
	
	@Override
	public void parseClick(CorePlayers players, Player player, Inventory clicked, Inventory top, InventoryClickEvent e){
		// Cancelled first, so no click moves items, including clicks in the admin's own inventory
		// that are then ignored.
		e.setCancelled(true);
		if(!clicked.equals(top)){
			return;
		}
		AdminInfo admininfo = players.getInfo(AdminInfo.class);
		LoansInfo loansinfo = admininfo.getOpened().getInfo(LoansInfo.class);
		switch(e.getSlot()){
			case 0:admininfo.openLoans(player);
				break;
			// The anvil is prefilled with the opened player's maximum loan rounded down, so
			// 1500.75 shows as 1500.
			case 4:players.setOpenInventory(new AnvilInventory("" + (int)Math.floor(loansinfo.getMaxLoan())){
					public void onClick(CorePlayers players, String text){
						try{
							// An amount readAmount rejects throws, which skips setLoanWanting and
							// keeps the earlier amount.
							double amount = readAmount(text);
							// Amounts over the maximum are clamped to it with a warning.
							if(amount > loansinfo.getMaxLoan()){
								player.sendMessage(LanguageConfiguration.MESSAGE_INVALID_LOAN.getMessage());
								amount = loansinfo.getMaxLoan();
							}
							loansinfo.setLoanWanting(amount);
						}catch(Exception e){
							player.sendMessage(LanguageConfiguration.MESSAGE_INVALID_LOAN.getMessage());
						}
						players.setOpenInventory(LoansTakeOutInventory.this);
					}
					public void close(CorePlayers players){
						players.setOpenInventory(LoansTakeOutInventory.this);
					}
					public void cancel(CorePlayers players){
						players.setOpenInventory(LoansTakeOutInventory.this);
					}
				});
				break;
			// The permission is checked on the admin who clicks, not on the opened player.
			case 5:if(!BankPluginConfiguration.LOANS_PAYBACK_CUSTOM.get() || !player.hasPermission("bank.loan.custom_payback")){
					return;
				}
				// Prefilled with the payback for the current wanted amount and custom value, also
				// rounded down to a whole number.
				players.setOpenInventory(new AnvilInventory("" + (int)Math.floor(getPayback(loansinfo.getLoanWanting(), loansinfo.getTakeOutPaybackCustom()))){
					public void onClick(CorePlayers players, String text){
						try{
							loansinfo.setTakeOutPaybackCustom(readAmount(text));
						}catch(Exception e){
							player.sendMessage(LanguageConfiguration.MESSAGE_INVALID_LOAN.getMessage());
						}
						players.setOpenInventory(LoansTakeOutInventory.this);
					}
					public void close(CorePlayers players){
						players.setOpenInventory(LoansTakeOutInventory.this);
					}
					public void cancel(CorePlayers players){
						players.setOpenInventory(LoansTakeOutInventory.this);
					}
				});
				break;
			// On a failed take-out the admin stays on this menu; only a success returns them to
			// the loans list.
			case 8:if(takeOut(loansinfo, player)){
					admininfo.openLoans(player);
				}
				break;
		}
	}
	
}
