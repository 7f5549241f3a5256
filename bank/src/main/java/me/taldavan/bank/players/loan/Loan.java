package me.taldavan.bank.players.loan;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.taldavan.bank.BankPluginConfiguration;
import me.taldavan.bank.Format;
import me.taldavan.bank.LanguageConfiguration;

import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * One row of bank_loans. original is what was taken out, amount what is still owed; interest is a
 * rate (0.05 adds 5% of the amount each interest run) and payback the sum taken each payback run.
 * time and deadline are epoch milliseconds.
 */
public class Loan{
	
	/**
	 * These fields map to bank_loans columns. The constructor takes them in a different order from
	 * the declarations.
	 */
	private int		id;
	private String	uuid, name;
	private double	original, amount, interest, payback;
	private long	time, deadline;
	private int		payback_failed;
	
	/**
	 * Used only for the creation line in the lore.
	 */
	private static SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyy HH:mm:ss");
	
	public Loan(int id, String uuid, String name, double original, double amount, double interest, long time, double payback, int payback_failed, long deadline){
		this.id = id;
		this.uuid = uuid;
		this.name = name;
		this.original = original;
		this.amount = amount;
		this.interest = interest;
		this.time = time;
		this.payback = payback;
		this.payback_failed = payback_failed;
		this.deadline = deadline;
	}
	
	public int getID(){
		return id;
	}
	
	public double getOriginal(){
		return original;
	}
	
	public double getAmount(){
		return amount;
	}
	
	public double getInterest(){
		return interest;
	}
	
	public long getTime(){
		return time;
	}
	
	public double getPayback(){
		return payback;
	}
	
	public void setPayback(double payback){
		this.payback = payback;
	}
	
	public long getDeadLine(){
		return deadline;
	}
	
	public void setDeadline(long deadline){
		this.deadline = deadline;
	}
	
	/**
	 * Adds one round of interest to what is owed and returns the amount added: 200 owed at 0.05
	 * becomes 210 and returns 10.
	 */
	public double applyInterest(){
		double added = amount * interest;
		amount += added;
		return added;
	}
	
	public void payback(double d){
		// Nothing stops amount from going below zero. isPayedBack counts zero and below as paid.
		amount -= d;
	}
	
	public boolean isPayedBack(){
		return amount <= 0;
	}
	
	/**
	 * Names the given stack after the amount owed and lists the loan's details in its lore. The
	 * click line is added when the stack leads to the loan's own screen.
	 */
	public ItemStack toItemStack(ItemStack is, boolean click){
		// The given stack is changed in place, and the same object is returned.
		ItemMeta meta = is.getItemMeta();
		meta.setDisplayName(LanguageConfiguration.LOANS_VIEW_LOAN.getMessage().replace("<a>", Format.formatMoney(amount)));
		meta.setLore(getLore(click));
		is.setItemMeta(meta);
		return is;
	}
	
	/**
	 * Admin form: the same stack followed by the borrower's name and uuid.
	 */
	public ItemStack toAdminItemStack(ItemStack is){
		ItemMeta meta = is.getItemMeta();
		meta.setDisplayName(LanguageConfiguration.LOANS_VIEW_LOAN.getMessage().replace("<a>", Format.formatMoney(amount)));
		List<String> lore = getLore(false);
		for(String line : LanguageConfiguration.LOANS_VIEW_LOAN_LORE_ADMIN_INFO.getMessage()){
			// String.valueOf shows a null name or uuid as "null" instead of throwing.
			lore.add(line.replace("<name>", String.valueOf(name)).replace("<uuid>", String.valueOf(uuid)));
		}
		meta.setLore(lore);
		is.setItemMeta(meta);
		return is;
	}
	
	private List<String> getLore(boolean click){
		// A new list on each call, so toAdminItemStack can append its lines without touching other
		// lore.
		List<String> lore = new ArrayList<String>();
		lore.add(LanguageConfiguration.LOANS_VIEW_LOAN_LORE_ORIGINAL.getMessage().replace("<a>", Format.formatMoney(original)));
		if(BankPluginConfiguration.LOANS_INTEREST_ENABLED.get()){
			// The rate is shown as stored, e.g. 0.05, not as a percent.
			lore.add(LanguageConfiguration.LOANS_VIEW_LOAN_LORE_INTEREST.getMessage().replace("<a>", "" + interest));
		}
		if(BankPluginConfiguration.LOANS_PAYBACK_ENABLED.get()){
			lore.add(LanguageConfiguration.LOANS_VIEW_LOAN_LORE_PAYBACK.getMessage().replace("<a>", Format.formatMoney(payback)));
		}
		lore.add(LanguageConfiguration.LOANS_VIEW_LOAN_LORE_CREATED.getMessage().replace("<d>", sdf.format(new Date(time))));
		if(BankPluginConfiguration.LOANS_DEADLINE_ENABLED.get()){
			// Days left, two decimals: 36 hours shows as 1.50.
			lore.add(LanguageConfiguration.LOANS_VIEW_LOAN_LORE_DEADLINE.getMessage().replace("<d>", String.format("%.2f", (deadline - System.currentTimeMillis()) / 86400000D)));
		}
		if(click){
			lore.add(LanguageConfiguration.LOANS_VIEW_LOAN_LORE_CLICK.getMessage());
		}
		return lore;
	}
}
