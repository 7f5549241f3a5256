/*
 * Builds a nine-slot loans menu for a player from their LoansInfo and turns clicks on it into
 * navigation through BankInfo or into paying loans back. One shared instance builds its button
 * stacks in load(), which has to run before set() draws with them. open() creates the inventory,
 * fills it through set() and reports whether the player got it. How many loans are open decides
 * which buttons are drawn and where slot 5 leads, and parseClick checks the same counts again at
 * click time.
 */
package me.taldavan.bank.players.inventory;

import java.util.ArrayList;

import me.taldavan.bank.BankPluginConfiguration;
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

/**
 * Nine-slot loans overview. Buttons: 0 back, 3 pay back all loans, 4 take out a loan, 5 the single
 * loan or the list of loans. Slots 3 and 5 are blank without loans, slot 4 once no more loans may
 * be taken out.
 */
public class LoansInventory extends BankOpenInventory{
	
	/**
	 * The one shared instance; the constructor is protected, so other code reaches it through
	 * getInstance().
	 */
	private static LoansInventory inv = new LoansInventory();
	
	/**
	 * Shared by every player's menu, so a stack that is changed per player is cloned first, as
	 * loan_view is in set().
	 */
	protected static ItemStack loan_blank, loan_back, loan_pay_back_all, loan_take_out, loan_view_taken, loan_view;
	
	public static LoansInventory getInstance(){
		return inv;
	}
	
	protected LoansInventory(){
		
	}
	
	@Override
	public void load(){
		loan_blank = ItemConfiguration.LOANS_BLANK.getItemStack(" ");
		loan_back = ItemConfiguration.LOANS_BACK.getItemStack(LanguageConfiguration.GLOBAL_BACK, LanguageConfiguration.GLOBAL_BACK_LORE);
		loan_pay_back_all = ItemConfiguration.LOANS_PAY_BACK_ALL.getItemStack(LanguageConfiguration.LOANS_PAY_BACK_ALL, LanguageConfiguration.LOANS_PAY_BACK_ALL_LORE);
		loan_take_out = ItemConfiguration.LOANS_TAKE_OUT.getItemStack(LanguageConfiguration.LOANS_TAKE_OUT_LOAN, LanguageConfiguration.LOANS_TAKE_OUT_LOAN_LORE);
		loan_view_taken = ItemConfiguration.LOANS_VIEW_TAKEN.getItemStack(LanguageConfiguration.LOANS_VIEW_LOANS, LanguageConfiguration.LOANS_VIEW_LOANS_LORE);
		loan_view = ItemConfiguration.LOANS_VIEW_LOAN.getItemStack();
		// Set only after every stack has been assigned.
		loaded = true;
	}
	
	@Override
	public boolean open(CorePlayers cp, Player p){
		Inventory inventory = Bukkit.createInventory(null, 9, LanguageConfiguration.TITLE_LOANS.getMessage());
		set(cp, p, inventory);
		// Bukkit's openInventory returns null when the open does not go ahead, which this turns
		// into false.
		return p.openInventory(inventory) != null;
	}
	
	/**
	 * With multiple loans enabled, up to LOANS_MULTIPLE_MAX may be open; otherwise only one.
	 */
	protected boolean canTakeOut(LoansInfo loansinfo){
		if(BankPluginConfiguration.LOANS_MULTIPLE_ENABLED.get()){
			// With a maximum of 3, two open loans give 2 < 3 and allow another; three open loans
			// do not.
			return loansinfo.getLoans().size() < BankPluginConfiguration.LOANS_MULTIPLE_MAX.get();
		}
		// Without multiple loans, any open loan blocks taking out another.
		return loansinfo.getLoans().size() == 0;
	}
	
	@Override
	public void set(CorePlayers cp, Player p, Inventory inventory){
		LoansInfo loansinfo = cp.getInfo(LoansInfo.class);
		inventory.setItem(0, loan_back);
		inventory.setItem(1, loan_blank);
		inventory.setItem(2, loan_blank);
		if(loansinfo.getLoans().size() > 0){
			inventory.setItem(3, loan_pay_back_all);
			// A single loan is shown itself; two or more lead to the list.
			if(loansinfo.getLoans().size() == 1){
				// The clone keeps the shared loan_view as it is; true adds the click line, since
				// this slot opens that loan's own view.
				inventory.setItem(5, loansinfo.getLoans().get(0).toItemStack(loan_view.clone(), true));
			}else{
				inventory.setItem(5, loan_view_taken);
			}
		}else{
			inventory.setItem(3, loan_blank);
			inventory.setItem(5, loan_blank);
		}
		// The same check that parseClick repeats for slot 4.
		inventory.setItem(4, canTakeOut(loansinfo) ? loan_take_out : loan_blank);
		inventory.setItem(6, loan_blank);
		inventory.setItem(7, loan_blank);
		inventory.setItem(8, loan_blank);
	}
	
	@Override
	public void parseClick(CorePlayers cp, Player p, Inventory clicked, Inventory top, InventoryClickEvent event){
		// Cancelled before the top-inventory check, so clicks in the player's own inventory move
		// nothing either.
		event.setCancelled(true);
		if(!clicked.equals(top)){
			return;
		}
		LoansInfo loansinfo = cp.getInfo(LoansInfo.class);
		BankInfo bankInfo = cp.getInfo(BankInfo.class);
		switch(event.getSlot()){
			case 0:
				SoundConfiguration.GLOBAL_BACK.play(p);
				bankInfo.openChoose(p, false);
				break;
			case 3:
				// Slot 3 is blank without loans, so a click on it does nothing.
				if(loansinfo.getLoans().isEmpty()){
					break;
				}
				// A copy is walked, since a loan paid off leaves getLoans().
				SoundConfiguration.LOANS_PAYBACK_ALL.play(p);
				for(Loan l : new ArrayList<Loan>(loansinfo.getLoans())){
					// Offers each loan's full amount owed, by id; paybackLoan decides what happens
					// when the player cannot pay.
					loansinfo.paybackLoan(cp, l.getAmount(), l.getID());
				}
				// Redraws so slots 3, 4 and 5 match the loans left after paying.
				cp.refreshInventory();
				break;
			case 4:
				// Checked again, so a menu drawn earlier cannot pass the loan limit.
				if(canTakeOut(loansinfo)){
					SoundConfiguration.LOANS_OPEN_TAKE_OUT.play(p);
					bankInfo.openLoansTakeOut(p);
				}else{
					SoundConfiguration.GLOBAL_ERROR.play(p);
					p.sendMessage(LanguageConfiguration.MESSAGE_LOANS_UNABLE_TO_TAKE_OUT.getMessage());
				}
				break;
			case 5:
				if(loansinfo.getLoans().size() == 1){
					SoundConfiguration.LOANS_OPEN_VIEW.play(p);
					// Set before opening, because LoanViewInventory draws and acts on
					// getViewing().
					loansinfo.setViewing(loansinfo.getLoans().get(0));
					bankInfo.openLoanView(p);
				}else if(loansinfo.getLoans().size() > 0){
					SoundConfiguration.LOANS_OPEN_VIEW.play(p);
					bankInfo.openLoansView(p);
				}
				break;
		}
	}
	
	@Override
	public void parseInventoryDrag(CorePlayers cp, Player p, Inventory clicked, Inventory top, InventoryDragEvent event){
		// Every drag is cancelled, so no item can be dragged into or out of the menu.
		event.setCancelled(true);
	}
}
