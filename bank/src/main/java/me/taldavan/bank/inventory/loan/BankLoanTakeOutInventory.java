/*
 * Drives the menu where a player drafts and confirms a new loan. The draft is held as the temp
 * loan in BankLoansInfo, and opening the menu creates one if it is absent. The amount and payback
 * buttons edit the draft through anvil text inputs, and each redraw shows its fields and its
 * validation state. Accepting checks the draft again against the configured limits and the loan
 * count, stamps fresh times, clears the draft and hands the loan to BankLoansInfo. A draft that is
 * not accepted stays in place between visits.
 */
package me.taldavan.bank.inventory.loan;

import static me.taldavan.bank.config.BankItemConfiguration.*;
import static me.taldavan.bank.config.BankPluginConfiguration.*;
import static me.taldavan.bank.config.BankSoundConfiguration.*;

import me.taldavan.bank.config.path.BankItemPath;
import me.taldavan.bank.inventory.AnvilInventory;
import me.taldavan.bank.inventory.BankInventories;
import me.taldavan.bank.inventory.BankInventoriesManager;
import me.taldavan.bank.inventory.path.BankItemPathReplacer;
import me.taldavan.bank.player.info.BankInfo;
import me.taldavan.bank.player.info.BankLoansInfo;
import me.taldavan.bank.player.loan.Loan;
import me.taldavan.bank.utils.Format;
import me.taldavan.core.players.CorePlayers;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class BankLoanTakeOutInventory extends BankLoanInventory<BankInfo>{
	
	public void init(){
		setAll(this.descriptor.getSize(), BANK_ITEM_BLANK);
		setItem(0, BANK_BACK, consumeSound(this::returnToLoans, INVENTORY_GLOBAL_BACK));
		// Display only: this slot has no click action.
		setItem(BANK_LOAN_TAKE_OUT_INFO, this::getLoanInfo);
		setItem(BANK_LOAN_TAKE_OUT_AMOUNT, this::getLoanInfo, this::setAmount);
		// Shows filler when custom payback is off. Clicking then does nothing, because setPayback
		// checks the same flag.
		setItem(BANK_LOAN_TAKE_OUT_PAYBACK, (path, info) -> paybackEnabled()?path.get():BANK_ITEM_BLANK.get(), this::setPayback);
		// The accept button's look comes from getInvalid, so it shows either the first failing
		// rule or the accept item, with placeholders filled by loanValidator.
		setItem(BANK_LOAN_TAKE_OUT_ACCEPT, (path, info) -> applyValidator(getInvalid(info), info), this::takeOutLoan);
	}
	
	@Override
	protected boolean open(CorePlayers players, Player player, int page, String key){
		BankLoansInfo loansInfo = getInvoker(players).getLoansInfo();
		// A draft is created only when none exists, so a half-edited loan survives leaving and
		// reopening the menu.
		if(loansInfo.getTempLoan() == null){
			loansInfo.setTempLoan(getEmptyLoan(players));
		}
		return super.open(players, player, page, key);
	}
	
	protected Loan getEmptyLoan(CorePlayers players){
		long currentTime = System.currentTimeMillis();
		double defaultAmount = BANK_LOANS_AMOUNT_DEFAULT.get();
		// Starts from the configured default amount. markLoan and setLoanAmount then overwrite the
		// times, amount, payback and interest.
		Loan loan = new Loan(defaultAmount, defaultAmount, 0d, currentTime, 0, 0, currentTime);
		markLoan(loan);
		setLoanAmount(loan, defaultAmount, players);
		return loan;
	}
	
	protected void markLoan(Loan loan){
		long currentTime = System.currentTimeMillis();
		// With deadlines disabled, the deadline equals the creation time. Otherwise the configured
		// days are added at 86400000 ms per day, so 7 days adds 604800000 ms.
		long deadline = currentTime;
		if(BANK_LOANS_DEADLINE_ENABLED.get()){
			deadline += BANK_LOANS_DEADLINE_DAYS.get() * 86400000l;
		}
		loan.setTime(currentTime);
		loan.setDeadline(deadline);
	}
	
	protected void setLoanAmount(Loan loan, double amount, CorePlayers players){
		// The stored amount is the requested sum plus a flat base cost plus a percentage of that
		// sum. Requesting 1000 with base 50 and percent 0.1 stores 1150, while original keeps
		// 1000.
		loan.setAmount(amount + (BANK_LOANS_COST_BASE.get() + (amount * BANK_LOANS_COST_PERCENT.get())));
		loan.setOriginal(amount);
		// The current payback is passed as the custom value, so a value the user set earlier is
		// kept while it stays above the rate-based and minimum floors.
		setLoanPayback(loan, loan.getPayback());
		setLoanInterest(loan, players);
	}
	
	protected void setLoanInterest(Loan loan, CorePlayers players){
		// The interest rate comes from the player's own BankLoansInfo, not from configuration.
		loan.setInterest(players.getInfo(BankLoansInfo.class).getLoanInterest());
	}
	
	protected void setLoanPayback(Loan loan, double custom){
		// When payback is disabled, the loan's payback is left unchanged.
		if(!BANK_LOANS_PAYBACK_ENABLED.get()){
			return;
		}
		// Payback is the largest of amount times rate, the requested value, the configured minimum
		// and zero. With amount 1150, rate 0.1, request 50 and minimum 100, it becomes 115.
		loan.setPayback(Math.max(Math.max(Math.max(loan.getAmount() * BANK_LOANS_PAYBACK_RATE.get(), custom), BANK_LOANS_PAYBACK_MINIMUM.get()), 0));
	}
	
	/**
	 * Fills the configured limits, the permitted sum and the draft's requested original into the
	 * error and accept items.
	 */
	protected static BankItemPathReplacer<BankInfo>	loanValidator	= new BankItemPathReplacer<>();
	
	static{
		loanValidator.addMoney("<minimum>", info -> BANK_LOANS_AMOUNT_MINIMUM.get());
		loanValidator.addMoney("<maximum>", info -> BANK_LOANS_AMOUNT_MAXIMUM.get());
		loanValidator.addMoney("<permitted>", info -> info.getLoansInfo().getPermitted());
		loanValidator.addMoney("<amount>", info -> info.getLoansInfo().getTempLoan().getOriginal());
	}
	
	protected ItemStack applyValidator(BankItemPath path, BankInfo info){
		return loanValidator.apply(path, info);
	}
	
	/**
	 * Checks run in a fixed order and the first failure wins. Every money check uses the amount
	 * including costs, not the requested original.
	 */
	protected BankItemPath getInvalid(BankInfo info){
		Loan loan = info.getLoansInfo().getTempLoan();
		if(loan.getAmount() < BANK_LOANS_AMOUNT_MINIMUM.get()){
			return BANK_LOAN_TAKE_OUT_ERROR_MINIMUM;
		}else if(loan.getAmount() > BANK_LOANS_AMOUNT_MAXIMUM.get()){
			return BANK_LOAN_TAKE_OUT_ERROR_MAXIMUM;
		}else if(loan.getAmount() > info.getLoansInfo().getPermitted()){
			return BANK_LOAN_TAKE_OUT_ERROR_PERMITTED;
		}else if(loan.getAmount() <= 0d){
			return BANK_LOAN_TAKE_OUT_ERROR_ZERO;
		}else if(!canTakeOutLoan(info)){
			return BANK_LOAN_TAKE_OUT_ERROR_TOO_MANY;
		}
		return BANK_LOAN_TAKE_OUT_ACCEPT;
	}
	
	protected boolean isValid(BankInfo info){
		// The identity comparison works because getInvalid returns the constant itself.
		return getInvalid(info) == BANK_LOAN_TAKE_OUT_ACCEPT;
	}
	
	protected void takeOutLoan(CorePlayers players, BankInfo info){
		// Clicking does nothing unless every rule in getInvalid passes at the moment of the click.
		if(!isValid(info)){
			return;
		}
		Loan loan = info.getLoansInfo().getTempLoan();
		// Times are stamped again, so the deadline counts from acceptance and not from when the
		// draft was made.
		markLoan(loan);
		// Clearing the draft means the next visit starts from a fresh default loan.
		info.getLoansInfo().setTempLoan(null);
		info.getLoansInfo().takeOutLoan(players, loan);
		returnToLoans(players);
	}
	
	protected void setAmount(CorePlayers players, BankInfo info){
		Loan tempLoan = info.getLoansInfo().getTempLoan();
		// The anvil is prefilled with the requested original, rounded to two places.
		AnvilInventory inventory = new AnvilInventory(Format.round(tempLoan.getOriginal(), 2)){
			
			@Override
			public void cancel(CorePlayers players){
				players.setOpenInventory(BankLoanTakeOutInventory.this);
			}
			
			@Override
			public void close(CorePlayers players){
				players.setOpenInventory(BankLoanTakeOutInventory.this);
			}
			
			@Override
			public void onClick(CorePlayers clicker, String text){
				try{
					// Negative input becomes 0, and setLoanAmount then recomputes costs, payback
					// and interest. Text that cannot be parsed throws, is printed and leaves the
					// draft unchanged. In every case the player returns to this menu.
					double amount = Math.max(0, Double.parseDouble(text));
					setLoanAmount(tempLoan, amount, clicker);
				}catch(Exception e){
					e.printStackTrace();
				}
				clicker.setOpenInventory(BankLoanTakeOutInventory.this);
			}
		};
		players.setOpenInventory(inventory);
	}
	
	protected boolean paybackEnabled(){
		return BANK_LOANS_PAYBACK_ENABLED.get() && BANK_LOANS_PAYBACK_CUSTOM_ENABLED.get();
	}
	
	protected void setPayback(CorePlayers players, BankInfo info){
		if(!paybackEnabled()){
			return;
		}
		Loan tempLoan = info.getLoansInfo().getTempLoan();
		AnvilInventory inventory = new AnvilInventory(Format.round(tempLoan.getPayback(), 2)){
			
			@Override
			public void cancel(CorePlayers players){
				players.setOpenInventory(BankLoanTakeOutInventory.this);
			}
			
			@Override
			public void close(CorePlayers players){
				players.setOpenInventory(BankLoanTakeOutInventory.this);
			}
			
			@Override
			public void onClick(CorePlayers clicker, String text){
				try{
					// The entered value is raised to at least 0 and the custom minimum, and
					// setLoanPayback then applies the rate-based floor and the general minimum.
					double amount = Math.max(Math.max(0, Double.parseDouble(text)), BANK_LOANS_PAYBACK_CUSTOM_MINIMUM.get());
					setLoanPayback(tempLoan, amount);
				}catch(Exception e){
					e.printStackTrace();
				}
				clicker.setOpenInventory(BankLoanTakeOutInventory.this);
			}
		};
		players.setOpenInventory(inventory);
	}
	
	public ItemStack getLoanInfo(BankItemPath path, BankInfo info){
		Loan loan = info.getLoansInfo().getTempLoan();
		// Placeholders are filled from the draft loan, not from any loan already taken out.
		return loanReplacer.apply(path, loan);
	}
	
	protected void returnToLoans(CorePlayers players){
		BankInventoriesManager.getInstance().open(players, BankInventories.BANK_LOANS);
	}
	
	@Override
	public BankInfo getInvoker(CorePlayers players){
		return players.getInfo(BankInfo.class);
	}
	
}
