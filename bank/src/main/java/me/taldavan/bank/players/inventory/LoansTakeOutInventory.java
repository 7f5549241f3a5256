/*
 * Builds and runs the nine-slot menu where a player sets up and confirms a new loan. set draws the
 * amount item from the player's LoansInfo, including the fee and payback that getFee and
 * getPayback work out. parseClick turns clicks into anvil or chat prompts, which store a wanted
 * amount or a custom payback on that LoansInfo; after an anvil entry the menu is reopened to show
 * it. Confirming goes through takeOut, which checks the amount and hands amount, fee, payback and
 * deadline to LoansInfo.takeOutLoan. All players share one instance, and state for each player
 * lives in CorePlayers info objects.
 */
package me.taldavan.bank.players.inventory;

import java.util.ArrayList;
import java.util.List;

import me.taldavan.bank.BankPluginConfiguration;
import me.taldavan.bank.Format;
import me.taldavan.bank.ItemConfiguration;
import me.taldavan.bank.LanguageConfiguration;
import me.taldavan.bank.SoundConfiguration;
import me.taldavan.bank.players.PlayerManager;
import me.taldavan.bank.players.info.BankInfo;
import me.taldavan.bank.players.info.LoansInfo;
import me.taldavan.core.players.CorePlayers;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class LoansTakeOutInventory extends BankOpenInventory{

	private static LoansTakeOutInventory inv = new LoansTakeOutInventory();

	public static LoansTakeOutInventory getInstance(){
		return inv;
	}

	protected LoansTakeOutInventory(){

	}

	/**
	 * Template items shared by every player's menu, null until load runs; set clones loan_amount
	 * before changing it and places the others as they are.
	 */
	protected static ItemStack loan_blank;
	protected static ItemStack loan_back;
	protected static ItemStack loan_amount;
	protected static ItemStack loan_confirm;
	protected static ItemStack loan_payback_custom;

	@Override
	public void load(){
		loan_blank = ItemConfiguration.LOANS_BLANK.getItemStack(" ");
		loan_back = ItemConfiguration.LOANS_BACK.getItemStack(LanguageConfiguration.GLOBAL_BACK, LanguageConfiguration.GLOBAL_BACK_LORE);
		loan_amount = ItemConfiguration.LOANS_AMOUNT.getItemStack();
		loan_confirm = ItemConfiguration.LOANS_CONFIRM.getItemStack(LanguageConfiguration.LOANS_TAKE_OUT_CONFIRM, LanguageConfiguration.LOANS_TAKE_OUT_CONFIRM_LORE);
		loan_payback_custom = ItemConfiguration.LOANS_PAYBACK_CUSTOM.getItemStack(LanguageConfiguration.LOANS_PAYBACK_CUSTOM, LanguageConfiguration.LOANS_PAYBACK_CUSTOM_LORE);
		this.loaded = true;
	}

	/**
	 * The fee is a percentage of the amount plus a flat cost; a percent of 0.05 and a cost of 2
	 * make a 1000 loan cost 0.05*1000+2 = 52.
	 */
	public double getFee(double wanting){
		return BankPluginConfiguration.LOANS_COST_PERCENT.get() * wanting + BankPluginConfiguration.LOANS_COST.get();
	}

	/**
	 * A custom value other than -1 wins when custom payback is enabled, raised to the minimum if
	 * it is lower. Otherwise the result is the minimum plus rate times the amount, capped at the
	 * amount: minimum 10 and rate 0.1 give 60 for a 500 loan but only 8 for an 8 loan, since 10.8
	 * exceeds it.
	 */
	public double getPayback(double wanting, double custom){
		double minimum = BankPluginConfiguration.LOANS_PAYBACK_MINIMUM.get();
		if(custom != -1d && BankPluginConfiguration.LOANS_PAYBACK_CUSTOM.get()){
			return Math.max(minimum, custom);
		}
		double payback = minimum + BankPluginConfiguration.LOANS_PAYBACK_RATE.get() * wanting;
		return wanting <= payback ? wanting : payback;
	}

	@Override
	public boolean open(CorePlayers cp, Player p){
		Inventory inv = Bukkit.createInventory(null, 9, LanguageConfiguration.TITLE_LOANS.getMessage());
		set(cp, p, inv);
		return p.openInventory(inv) != null;
	}

	@Override
	public void set(CorePlayers cp, Player p, Inventory inv){
		LoansInfo li = cp.getInfo(LoansInfo.class);
		inv.setItem(0, loan_back);
		inv.setItem(1, loan_blank);
		inv.setItem(2, loan_blank);
		inv.setItem(3, loan_blank);
		// Lore lines go in a fixed order (maximum, minimum, interest, fee, payback, deadline), and
		// each one after the maximum appears only when its setting is on or its value is above
		// zero.
		List<String> lore_amount = new ArrayList<String>();
		lore_amount.add(LanguageConfiguration.LOANS_TAKE_OUT_AMOUNT_LORE_MAX.getMessage().replace("<a>", "" + li.getMaxLoan()));
		if(BankPluginConfiguration.LOANS_AMOUNT_MINIMUM.get() > 0d) lore_amount.add(LanguageConfiguration.LOANS_TAKE_OUT_AMOUNT_LORE_MINIMUM.getMessage().replace("<a>", "" + BankPluginConfiguration.LOANS_AMOUNT_MINIMUM.get()));
		if(BankPluginConfiguration.LOANS_INTEREST_ENABLED.get()) lore_amount.add(LanguageConfiguration.LOANS_TAKE_OUT_AMOUNT_LORE_INTEREST.getMessage().replace("<a>", "" + li.getLowestInterest()));
		double fee = getFee(li.getLoanWanting());
		if(fee > 0) lore_amount.add(LanguageConfiguration.LOANS_TAKE_OUT_AMOUNT_LORE_FEE.getMessage().replace("<a>", Format.round(fee, 2)));
		double payback = getPayback(li.getLoanWanting(), li.getTakeOutPaybackCustom());
		if(BankPluginConfiguration.LOANS_PAYBACK_ENABLED.get() && payback > 0) lore_amount.add(LanguageConfiguration.LOANS_TAKE_OUT_AMOUNT_LORE_PAYBACK.getMessage().replace("<a>", Format.round(payback, 2)));
		if(BankPluginConfiguration.LOANS_DEADLINE_ENABLED.get()) lore_amount.add(LanguageConfiguration.LOANS_TAKE_OUT_AMOUNT_LORE_DEADLINE.getMessage().replace("<d>", "" + BankPluginConfiguration.LOANS_DEADLINE_DAYS.get()));
		inv.setItem(4, change(loan_amount.clone(), LanguageConfiguration.LOANS_TAKE_OUT_AMOUNT.getMessage().replace("<a>", Format.round(li.getLoanWanting(), 2)), lore_amount.toArray(new String[0])));
		// The custom payback button shows only when the setting is on and the player has the
		// permission; case 5 in parseClick checks the same pair, so the blank in that slot does
		// nothing.
		inv.setItem(5, BankPluginConfiguration.LOANS_PAYBACK_CUSTOM.get() && p.hasPermission("bank.loan.custom_payback") ? loan_payback_custom : loan_blank);
		inv.setItem(6, loan_blank);
		inv.setItem(7, loan_blank);
		inv.setItem(8, loan_confirm);
	}

	@Override
	public void parseClick(CorePlayers cp, Player p, Inventory clicked, Inventory top, InventoryClickEvent event){
		final LoansInfo li = cp.getInfo(LoansInfo.class);
		final BankInfo bi = cp.getInfo(BankInfo.class);
		// Clicks in the player's own inventory are cancelled too; only top slots 0, 4, 5 and 8
		// act.
		if(clicked.equals(top)){
			event.setCancelled(true);
			switch(event.getSlot()){
				case 0:{
					SoundConfiguration.GLOBAL_BACK.play(p);
					bi.openLoans(p);
					break;
				}
				case 4:{
					if(BankPluginConfiguration.ANVILGUI_ENABLED.get()){
						// The anvil prompt starts filled with the maximum loan rounded down to a
						// whole number.
						cp.setOpenInventory(new AnvilInventory("" + (int)Math.floor(li.getMaxLoan())){
							@Override
							public void onClick(CorePlayers cp, String text){
								try{
									double amount = readAmount(text);
									double max = li.getMaxLoan();
									// Too large an amount is not rejected: the player is told, and
									// the maximum is stored instead, so 5000 typed against a 3000
									// maximum stores 3000.
									if(amount > max){
										p.sendMessage(LanguageConfiguration.MESSAGE_INVALID_LOAN.getMessage());
										amount = max;
									}
									li.setLoanWanting(amount);
									SoundConfiguration.GLOBAL_BACK.play(p);
									bi.openLoansTakeOut(p);
								}catch(Exception ex){
									SoundConfiguration.GLOBAL_ERROR.play(p);
									p.sendMessage(LanguageConfiguration.MESSAGE_INVALID_LOAN.getMessage());
									// If the player moved since the last chat prompt, the menu is
									// not reopened.
									if(PlayerManager.hasLocationChanged(bi.getLast(), p.getLocation())) return;
									bi.openLoansTakeOut(p);
								}
							}

							@Override
							public void close(CorePlayers cp){
								// Closing or cancelling the anvil returns to this menu unless the
								// player has moved from the location stored on BankInfo.
								SoundConfiguration.GLOBAL_BACK.play(p);
								if(PlayerManager.hasLocationChanged(bi.getLast(), p.getLocation())) return;
								cp.setOpenInventory(LoansTakeOutInventory.this);
							}

							@Override
							public void cancel(CorePlayers cp){
								SoundConfiguration.GLOBAL_BACK.play(p);
								if(PlayerManager.hasLocationChanged(bi.getLast(), p.getLocation())) return;
								cp.setOpenInventory(LoansTakeOutInventory.this);
							}
						});
						break;
					}
					// Without anvil input, the menu closes, the wants-loan flag is set on
					// LoansInfo and the player is asked for the amount in chat.
					p.closeInventory();
					li.setWantsLoan(true);
					p.sendMessage(LanguageConfiguration.MESSAGE_LOANS_REQUEST_AMOUNT_CHAT.getMessage());
					break;
				}
				case 5:{
					if(!BankPluginConfiguration.LOANS_PAYBACK_CUSTOM.get() || !p.hasPermission("bank.loan.custom_payback")) return;
					if(BankPluginConfiguration.ANVILGUI_ENABLED.get()){
						// Pre-filled with the whole part of the current payback, from the same
						// calculation set displays.
						cp.setOpenInventory(new AnvilInventory("" + (int)Math.floor(getPayback(li.getLoanWanting(), li.getTakeOutPaybackCustom()))){
							@Override
							public void onClick(CorePlayers cp, String text){
								try{
									double amount = readAmount(text);
									SoundConfiguration.GLOBAL_BACK.play(p);
									li.setTakeOutPaybackCustom(amount);
								}catch(Exception ex){
									SoundConfiguration.GLOBAL_ERROR.play(p);
									p.sendMessage(LanguageConfiguration.MESSAGE_INVALID_LOAN.getMessage());
								}
								// Unlike the amount prompt, the menu reopens after both a valid
								// and an invalid entry, as long as the player has not moved.
								if(PlayerManager.hasLocationChanged(bi.getLast(), p.getLocation())) return;
								bi.openLoansTakeOut(p);
							}

							@Override
							public void close(CorePlayers cp){
								SoundConfiguration.GLOBAL_BACK.play(p);
								if(PlayerManager.hasLocationChanged(bi.getLast(), p.getLocation())) return;
								cp.setOpenInventory(LoansTakeOutInventory.this);
							}

							@Override
							public void cancel(CorePlayers cp){
								SoundConfiguration.GLOBAL_BACK.play(p);
								if(PlayerManager.hasLocationChanged(bi.getLast(), p.getLocation())) return;
								cp.setOpenInventory(LoansTakeOutInventory.this);
							}
						});
						break;
					}
					p.closeInventory();
					li.setWantsTakeOutCustomPayback(true);
					p.sendMessage(LanguageConfiguration.MESSAGE_LOANS_PAYBACK_AMOUNT_CHAT.getMessage());
					break;
				}
				case 8:{
					// On success the player goes back to the main loans menu; on failure this menu
					// stays open with the wanted amount unchanged.
					if(takeOut(li, p)) bi.openLoans(p);
				}
			}
		}else event.setCancelled(true);
	}

	/**
	 * Every character except digits and dots is stripped first, so "$1,500" parses as 1500; text
	 * such as "1.2.3" still throws.
	 */
	protected double readAmount(String text){
		double amount = Double.parseDouble(text.replaceAll("[^\\d.]", ""));
		if(amount < 0) amount = 0;
		// With whole-dollar money, fractions are dropped, so 12.75 becomes 12.
		if(BankPluginConfiguration.MONEY_FULL_DOLLARS.get()) amount = Math.floor(amount);
		return amount;
	}

	/**
	 * Confirm: takes out the loan that li wants and answers true; does nothing for zero, negative
	 * or below-minimum amounts, and only amounts over the maximum give feedback.
	 */
	protected boolean takeOut(LoansInfo li, Player p){
		if(li.getLoanWanting() <= 0) return false;
		if(li.getLoanWanting() < BankPluginConfiguration.LOANS_AMOUNT_MINIMUM.get()) return false;
		if(li.getLoanWanting() > li.getMaxLoan()){
			SoundConfiguration.GLOBAL_ERROR.play(p);
			p.sendMessage(LanguageConfiguration.MESSAGE_LOANS_UNABLE_TO_AMOUNT.getMessage().replace("<a>", Format.round(li.getLoanWanting(), 2)));
			return false;
		}
		double amount = li.getLoanWanting();
		// without a deadline the loan is due roughly 100 years ahead
		long deadline = System.currentTimeMillis() + 3155695200000L;
		if(BankPluginConfiguration.LOANS_DEADLINE_ENABLED.get()){
			// Days become milliseconds at 86,400,000 per day, so a 7 day setting puts the deadline
			// 604,800,000 ms from now.
			deadline = System.currentTimeMillis() + BankPluginConfiguration.LOANS_DEADLINE_DAYS.get() * 86400_000L;
		}
		SoundConfiguration.LOANS_TAKE_OUT.play(p);
		// Fee and payback come from the same methods set used for the preview.
		li.takeOutLoan(amount, getFee(amount), getPayback(amount, li.getTakeOutPaybackCustom()), deadline);
		return true;
	}

	@Override
	public void parseInventoryDrag(CorePlayers cp, Player p, Inventory clicked, Inventory top, InventoryDragEvent event){
		// Drags are cancelled in both inventories, so no item can be dragged into or out of the
		// menu.
		event.setCancelled(true);
	}
}
