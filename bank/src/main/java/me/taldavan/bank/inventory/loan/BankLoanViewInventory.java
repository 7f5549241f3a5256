/*
 * Shows the player's existing loans one at a time. The scroll index in BankLoansInfo picks the
 * loan that the info item and the payback action refer to. The previous and next buttons move that
 * index and redraw, and they show as filler at either end. Clicking the info item opens an anvil
 * where the player enters a sum to pay back on that loan.
 */
package me.taldavan.bank.inventory.loan;

import static me.taldavan.bank.config.BankItemConfiguration.*;
import static me.taldavan.bank.config.BankSoundConfiguration.*;

import me.taldavan.bank.config.path.BankItemPath;
import me.taldavan.bank.inventory.AnvilInventory;
import me.taldavan.bank.inventory.BankInventories;
import me.taldavan.bank.inventory.BankInventoriesManager;
import me.taldavan.bank.player.info.BankInfo;
import me.taldavan.bank.player.loan.Loan;
import me.taldavan.bank.utils.Format;
import me.taldavan.core.players.CorePlayers;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class BankLoanViewInventory extends BankLoanInventory<BankInfo>{
	
	public void init(){
		setAll(this.descriptor.getSize(), BANK_ITEM_BLANK);
		setItem(0, BANK_BACK, consumeSound(this::returnToLoans, INVENTORY_GLOBAL_BACK));
		setItem(BANK_LOAN_INFO, this::getLoanInfo, this::paybackLoan);
		setItem(BANK_LOAN_VIEW_PREVIOUS, (path, invoker) -> hasBefore(invoker)?path.get():BANK_ITEM_BLANK.get(), this::before);
		setItem(BANK_LOAN_VIEW_NEXT, (path, invoker) -> hasNext(invoker)?path.get():BANK_ITEM_BLANK.get(), this::next);
	}
	
	@Override
	protected boolean open(CorePlayers players, Player player, int page, String key){
		// Without this redirect, getLoanInfo would index an empty list.
		if(!hasLoans(getInvoker(players))){
			returnToLoans(players);
			return false;
		}
		return super.open(players, player, page, key);
	}
	
	protected boolean hasLoans(BankInfo info){
		return info.getLoansInfo().getLoans().size() > 0;
	}
	
	protected boolean hasBefore(BankInfo info){
		return info.getLoansInfo().getScrolled() > 0;
	}
	
	protected void before(CorePlayers players, BankInfo info){
		if(!hasBefore(info)){
			return;
		}
		info.getLoansInfo().decrementScrolled();
		// The redraw makes the info item show the loan at the new index.
		players.refreshInventory();
	}
	
	protected boolean hasNext(BankInfo info){
		// Next exists while the index is below the last position. With 3 loans, indexes 0 and 1
		// allow next and index 2 does not.
		return info.getLoansInfo().getScrolled() < info.getLoansInfo().getLoans().size() - 1;
	}
	
	protected void next(CorePlayers players, BankInfo info){
		if(!hasNext(info)){
			return;
		}
		info.getLoansInfo().incrementScrolled();
		players.refreshInventory();
	}
	
	public ItemStack getLoanInfo(BankItemPath path, BankInfo info){
		Loan loan = info.getLoansInfo().getLoans().get(info.getLoansInfo().getScrolled());
		return loanReplacer.apply(path, loan);
	}
	
	public void paybackLoan(CorePlayers players, BankInfo bankInfo){
		// The loan is captured when the anvil opens, so the payment goes to that loan even if the
		// index changes later.
		Loan loan = bankInfo.getLoansInfo().getLoans().get(bankInfo.getLoansInfo().getScrolled());
		// The anvil is prefilled with the amount owed, rounded to two places.
		AnvilInventory inventory = new AnvilInventory(Format.round(loan.getAmount(), 2)){
			
			@Override
			public void cancel(CorePlayers players){
				players.setOpenInventory(BankLoanViewInventory.this);
			}
			
			@Override
			public void close(CorePlayers players){
				players.setOpenInventory(BankLoanViewInventory.this);
			}
			
			@Override
			public void onClick(CorePlayers clicker, String text){
				try{
					// Negative input becomes 0, and text that cannot be parsed is printed and
					// ignored. Either way the player returns to this view.
					double amount = Math.max(0, Double.parseDouble(text));
					bankInfo.getLoansInfo().paybackLoan(clicker, loan, amount);
				}catch(Exception e){
					e.printStackTrace();
				}
				clicker.setOpenInventory(BankLoanViewInventory.this);
			}
		};
		players.setOpenInventory(inventory);
	}
	
	protected void returnToLoans(CorePlayers players){
		BankInventoriesManager.getInstance().open(players, BankInventories.BANK_LOANS);
	}
	
	@Override
	public BankInfo getInvoker(CorePlayers players){
		return players.getInfo(BankInfo.class);
	}
	
}
