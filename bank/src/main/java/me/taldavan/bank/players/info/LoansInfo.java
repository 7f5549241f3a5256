/*
 * Keeps one player's loan state: the open and paid-back loans, a borrowing cap and lowest interest
 * rate read from permission nodes, and input values that other code sets and reads through the
 * accessors. checkLoanMax and checkLowestInterest have to run before getMaxLoan and takeOutLoan
 * give meaningful results, because both values start at 0.0. takeOutLoan deposits the money, has
 * the save loader create the Loan and adds it to loans. paybackLoan takes money from the economy
 * or from MoneyInfo, then moves a fully repaid loan to payed_loans. load and save do nothing here.
 */
package me.taldavan.bank.players.info;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.taldavan.bank.BankCoreHandler;
import me.taldavan.bank.BankPluginConfiguration;
import me.taldavan.bank.Format;
import me.taldavan.bank.LanguageConfiguration;
import me.taldavan.bank.players.loan.Loan;
import me.taldavan.bank.save.LoaderThread;
import me.taldavan.core.players.CorePlayers;
import me.taldavan.core.players.info.CorePlayersInfo;
import me.taldavan.core.vault.Eco;

import org.bukkit.entity.Player;
import org.bukkit.permissions.PermissionAttachmentInfo;

public class LoansInfo extends CorePlayersInfo{
	
	/**
	 * Both stay 0.0 until the two check methods run; takeOutLoan stores loan_lowest_interest as
	 * the new loan's rate.
	 */
	protected double			loan_max, loan_lowest_interest;
	
	public LoansInfo(CorePlayers pl){
		super(pl);
	}
	
	public void			load(){}
	
	public void			save(){}
	
	private void		log(String s){
		LoaderThread.getInstance().log(pl, s);
	}
	
	/**
	 * Open loans only; paybackLoan removes a loan from here and appends it to payed_loans once
	 * isPayedBack is true.
	 */
	protected List<Loan>loans			= Collections.synchronizedList(new ArrayList<Loan>());
	protected List<Loan>payed_loans		= new ArrayList<Loan>();
	/**
	 * Row offset for paging through loans, kept within 0..getLoansMaxDown by setLoansDown.
	 */
	protected int		loans_down		= 0;
	protected Loan		viewing;
	
	/**
	 * The text after this prefix is parsed as a number, e.g. "bank.loan.max.5000" gives 5000.
	 */
	private static String max_loan_perm = "bank.loan.max.";
	private static int	max_loan_perm_length = max_loan_perm.length();
	
	/**
	 * Example: default 1000 with nodes max.500 and max.2000 gives 3500 when combining is on, else
	 * 2000. A suffix that is not a number throws, prints a stack trace and is skipped.
	 */
	public void checkLoanMax(Player p, List<PermissionAttachmentInfo> permissions){
		double max = BankPluginConfiguration.LOANS_AMOUNT_DEFAULT.get();
		for(PermissionAttachmentInfo pai : permissions){
			String node = pai.getPermission();
			if(node.startsWith(max_loan_perm)){
				try{
					double amount = Double.parseDouble(node.substring(max_loan_perm_length));
					if(BankPluginConfiguration.LOANS_AMOUNT_COMBINE_PERMISSION.get()) max += amount;
					else if(amount > max) max = amount;
				}catch(Exception e1){ e1.printStackTrace();}
			}
		}
		loan_max = max;
	}
	
	private static String lowest_loan_interest_perm = "bank.loan.interest.";
	private static int	lowest_loan_interest_perm_length = lowest_loan_interest_perm.length();
	
	/**
	 * Starts at the configured rate and can only go lower: configured 10 with interest.5 and
	 * interest.8 gives 5, and a node of 12 changes nothing.
	 */
	public void checkLowestInterest(Player p, List<PermissionAttachmentInfo> permissions){
		double min = BankPluginConfiguration.LOANS_INTEREST_RATE.get();
		for(PermissionAttachmentInfo pai : permissions){
			String node = pai.getPermission();
			if(node.startsWith(lowest_loan_interest_perm)){
				try{
					double rate = Double.parseDouble(node.substring(lowest_loan_interest_perm_length));
					if(rate < min) min = rate;
				}catch(Exception e1){ e1.printStackTrace();}
			}
		}
		loan_lowest_interest = min;
	}
	
	public double getLowestInterest(){
		return loan_lowest_interest;
	}
	
	/**
	 * With no open loans the whole cap is returned. If multiple loans are off, any open loan gives
	 * 0. Otherwise cap 5000 with 1200 and 800 still owed gives 3000, floored at 0.
	 */
	public double getMaxLoan(){
		if(loans.size() == 0) return loan_max;
		if(!BankPluginConfiguration.LOANS_MULTIPLE_ENABLED.get()) return 0;
		double amount = 0;
		for(Loan loan :  loans) amount += loan.getAmount();
		return Math.max(0, loan_max-amount);
	}
	
	public List<Loan>getLoans(){
		return loans;
	}
	
	public List<Loan> getPayedLoans() {
		return payed_loans;
	}
	
	/**
	 * Plain stored values; nothing in this class reads them besides their own accessors.
	 */
	protected double  loan_wanting 	= 0;
	protected boolean wants_loan	= false;
	
	
	public double getLoanWanting(){
		return loan_wanting;
	}
	public void setLoanWanting(double d){
		loan_wanting = d;
	}
	
	
	public boolean wantsLoan(){
		return wants_loan;
	}
	public void setWantsLoan(boolean b){
		wants_loan = b;
	}
	
	
	/**
	 * -1.0 is the starting value until setTakeOutPaybackCustom is called; the view fields below
	 * start the same way.
	 */
	protected double  	take_out_payback_custom = -1.0;
	protected boolean 	wants_take_out_payback_custom	= false;
	
	public boolean wantsTakeOutCustomPayback(){
		return wants_take_out_payback_custom;
	}
	public void setWantsTakeOutCustomPayback(boolean b){
		wants_take_out_payback_custom = b;
	}
	
	public double getTakeOutPaybackCustom(){
		return take_out_payback_custom;
	}
	public void setTakeOutPaybackCustom(double d){
		take_out_payback_custom = d;
	}
	
	
	protected double  	view_payback_custom = -1.0;
	protected boolean 	wants_view_payback_custom	= false;
	
	public boolean wantsViewCustomPayback(){
		return wants_view_payback_custom;
	}
	public void setWantsViewCustomPayback(boolean b){
		wants_view_payback_custom = b;
	}
	
	public double getViewPaybackCustom(){
		return view_payback_custom;
	}
	public void setViewPaybackCustom(double d){
		view_payback_custom = d;
	}
	
	protected int loan_to_payback;
	protected boolean wants_loan_to_payback = false;
	
	public int getLoanToPayback(){
		return loan_to_payback;
	}
	public void setLoanToPayback(int i){
		loan_to_payback = i;
	}
	public boolean wantsLoanToPayback(){
		return wants_loan_to_payback;
	}
	public void setWantsLoanToPayback(boolean b){
		wants_loan_to_payback = b;
	}
	
	/**
	 * Adds up what each open loan's applyInterest returns. The message is sent only if the player
	 * is online, interest messages are enabled and the total is above 0.
	 */
	public void giveInterest(){
		double amount = 0;
		for(Loan loan : loans) amount+=loan.applyInterest();
		if(pl.getPlayer() != null){
			if(BankPluginConfiguration.LOANS_INTEREST_MESSAGE_ENABLED.get() && amount > 0)
			pl.getPlayer().sendMessage(LanguageConfiguration.MESSAGE_LOANS_INTEREST_GAINED.getMessage().replace("<a>", Format.formatMoney(amount)));
		}
	}
	/**
	 * Out-of-range values are ignored and the old offset is kept.
	 */
	public void setLoansDown(int amount){
		if(amount < 0) return;
		if(amount > getLoansMaxDown()) return;
		loans_down = amount;
	}
	
	public int getLoansDown(){
		return loans_down;
	}
	
	/**
	 * Counts rows of nine loans beyond the first four. For example, 50 loans give ceil(50/9) = 6
	 * rows, so 2. With 36 or fewer loans the result is 0 or negative, so setLoansDown rejects
	 * every value, except 0 when the result is exactly 0.
	 */
	public int getLoansMaxDown(){
		int max = (int)Math.ceil(loans.size()/9D);
		max-=4;
		return max;
	}
	
	/**
	 * Returns false when no open loan has this id; the viewing field is left unchanged. The
	 * player who pays is told what was paid and what is left.
	 */
	public boolean paybackLoan(CorePlayers pl, double amount, int id){
		// Linear search; the first loan with a matching id is used.
		Loan target = null;
		for(Loan loan : loans){
			if(loan.getID() == id){
				target = loan;
				break;
			}
		}
		if(target == null) return false;
		// Taken before paying, so the message can show the paid part as left minus the new amount:
		// 500 owed and 200 paid shows 200 paid and 300 left.
		double left = target.getAmount();
		if(!paybackLoan(pl, amount, target)) return false;
		pl.getPlayer().sendMessage(LanguageConfiguration.MESSAGE_LOANS_PAYBACK_CHAT.getMessage().replace("<a>", Format.formatMoney(left - target.getAmount())).replace("<r>", Format.formatMoney(target.getAmount())));
		return true;
	}
	
	public boolean paybackLoan(CorePlayers pl, double amount, Loan loan){
		// Overpayment is capped: 300 owed and 500 offered withdraws only 300.
		if(amount > loan.getAmount()) amount = loan.getAmount();
		// The economy withdrawal is tried first and the MoneyInfo balance second. If both fail,
		// false is returned and the loan is unchanged.
		if(!Eco.getInstance().getEconomy().withdrawPlayer(pl.getPlayer(), amount).transactionSuccess()){
			if(!pl.getInfo(MoneyInfo.class).subtractMoney(amount)) return false;
		}
		loan.payback(amount);
		if(BankPluginConfiguration.LOGS_ENABLED.get() && BankPluginConfiguration.LOGS_LOANS.get()){
			log(pl.getName() + " payed back loan: " + format(amount) + ", new amount: " + format(loan.getAmount()));
		}
		if(loan.isPayedBack()){
			loans.remove(loan);
			payed_loans.add(loan);
		}
		return true;
	}
	
	/**
	 * Two decimal places, used for log text and loan messages.
	 */
	public String format(double d) {
		return String.format("%.2f", d);
	}
	
	/**
	 * Nothing happens, not even a message, if the deposit fails. The loan owes amount plus
	 * interest, but the rate stored is loan_lowest_interest. With a deadline enabled, <d> in the
	 * message becomes the configured number of days.
	 */
	public void takeOutLoan(double amount, double interest, double payback, long time) {
		if(Eco.getInstance().getEconomy().depositPlayer(pl.getName(),amount).transactionSuccess()){
			Loan loan = BankCoreHandler.getInstance().getSaveType().getLoader().takeOutLoan(pl.getUUIDString(), pl.getName(), amount+interest, loan_lowest_interest, payback, time);
			loans.add(loan);
			if(BankPluginConfiguration.LOGS_ENABLED.get() && BankPluginConfiguration.LOGS_LOANS.get()){
				log(pl.getName() + " taken out loan: " + format(amount) + " , interest: " + loan_lowest_interest + ", payback: " + payback);
			}
			if(BankPluginConfiguration.LOANS_DEADLINE_ENABLED.get()) pl.getPlayer().sendMessage(LanguageConfiguration.MESSAGE_LOAN_TAKE_OUT_DEADLINE.getMessage().replaceAll("<a>", format(amount)).replaceAll("<d>",""+BankPluginConfiguration.LOANS_DEADLINE_DAYS.get()));
			else pl.getPlayer().sendMessage(LanguageConfiguration.MESSAGE_LOAN_TAKE_OUT.getMessage().replaceAll("<a>", format(amount)));
		}
	}
	/**
	 * Sums each open loan's original amount; getLeft below sums what is still owed.
	 */
	public String getTotal() {
		double total = 0;
		for(Loan loan : loans) total += loan.getOriginal();
		return Format.formatMoney(total);
	}
	public String getLeft() {
		double left = 0;
		for(Loan loan : loans) left += loan.getAmount();
		return Format.formatMoney(left);
	}
	/**
	 * A plain reference; paying back or removing a loan does not clear it.
	 */
	public Loan getViewing() {
		return viewing;
	}
	public void setViewing(Loan viewing) {
		this.viewing = viewing;
	}
}
