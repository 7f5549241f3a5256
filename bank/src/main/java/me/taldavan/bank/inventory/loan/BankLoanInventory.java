/*
 * Base class for the loan menus. It shares a replacer that fills a loan's fields into item
 * templates, and a check of whether the player may open another loan.
 */
package me.taldavan.bank.inventory.loan;

import static me.taldavan.bank.config.BankPluginConfiguration.*;

import java.util.List;

import me.taldavan.bank.inventory.BankInventoryHandler;
import me.taldavan.bank.inventory.path.BankItemPathReplacer;
import me.taldavan.bank.player.info.BankInfo;
import me.taldavan.bank.player.loan.Loan;
import me.taldavan.bank.utils.Format;

public abstract class BankLoanInventory<T> extends BankInventoryHandler<T>{
	
	/**
	 * With multiple loans enabled, the count must stay below the maximum, so 3 loans against a
	 * maximum of 3 are refused. Otherwise any existing loan blocks a new one.
	 */
	protected boolean canTakeOutLoan(BankInfo info){
		List<Loan> loans = info.getLoansInfo().getLoans();
		if(BANK_LOANS_MULTIPLE_ENABLED.get()){
			if(loans.size() >= BANK_LOANS_MULTIPLE_MAX.get()){
				return false;
			}
		}else{
			if(loans.size() > 0){
				return false;
			}
		}
		return true;
	}
	
	protected static BankItemPathReplacer<Loan>	loanReplacer	= new BankItemPathReplacer<>();
	
	static{
		loanReplacer.addMoney("<amount>", Loan::getAmount);
		loanReplacer.addMoney("<original>", Loan::getOriginal);
		// Interest is shown as money, amount times rate, so 1000 at 0.05 shows 50.
		loanReplacer.addMoney("<interest>", loan -> loan.getAmount() * loan.getInterest());
		loanReplacer.addMoney("<payback>", Loan::getPayback);
		// Shows the days left, rounded to two places: 36 hours remaining gives 1.5, and a deadline
		// that has passed gives a negative value.
		loanReplacer.add("<deadline>", loan -> Format.round((loan.getDeadLine() - System.currentTimeMillis()) / (24d * 60d * 60d * 1000d), 2));
		loanReplacer.addDate("<created>", Loan::getTime);
	}
}
