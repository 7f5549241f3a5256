package me.taldavan.bank.players.inventory;

import me.taldavan.bank.BankPluginConfiguration;
import me.taldavan.bank.Format;
import me.taldavan.bank.ItemConfiguration;
import me.taldavan.bank.LanguageConfiguration;
import me.taldavan.bank.SoundConfiguration;
import me.taldavan.bank.players.info.BankInfo;
import me.taldavan.bank.players.info.LoansInfo;
import me.taldavan.core.players.CorePlayers;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * Nine-slot view of the loan in LoansInfo.getViewing(). Buttons: 0 back, 3 pay back an amount
 * (prefilled with all that is owed), 4 the loan, 5 set a custom payback when that is enabled.
 * Amounts are read from chat (answered in PlayerManager.onPlayerChat) or from an anvil when
 * AnvilGUI is enabled.
 */
public class LoanViewInventory extends BankOpenInventory{
	
	private static LoanViewInventory inv = new LoanViewInventory();
	
	protected static ItemStack loan_blank, loan_back, loan_payback, loan_view, loan_set_payback;
	
	public static LoanViewInventory getInstance(){
		return inv;
	}
	
	protected LoanViewInventory(){
		
	}
	
	@Override
	public void load(){
		loan_blank = ItemConfiguration.LOANS_BLANK.getItemStack(" ");
		loan_back = ItemConfiguration.LOANS_BACK.getItemStack(LanguageConfiguration.GLOBAL_BACK, LanguageConfiguration.GLOBAL_BACK_LORE);
		loan_payback = ItemConfiguration.LOANS_VIEW_PAYBACK.getItemStack(LanguageConfiguration.LOANS_VIEW_PAYBACK, LanguageConfiguration.LOANS_VIEW_PAYBACK_LORE);
		loan_view = ItemConfiguration.LOANS_VIEW_LOAN.getItemStack();
		loan_set_payback = ItemConfiguration.LOANS_VIEW_SET_PAYBACK.getItemStack(LanguageConfiguration.LOANS_PAYBACK_CUSTOM, LanguageConfiguration.LOANS_PAYBACK_CUSTOM_LORE);
		loaded = true;
	}
	
	@Override
	public boolean open(CorePlayers cp, Player p){
		Inventory inventory = Bukkit.createInventory(null, 9, LanguageConfiguration.TITLE_LOANS.getMessage());
		set(cp, p, inventory);
		return p.openInventory(inventory) != null;
	}
	
	@Override
	public void set(CorePlayers cp, Player p, Inventory inventory){
		LoansInfo loansinfo = cp.getInfo(LoansInfo.class);
		inventory.setItem(0, loan_back);
		inventory.setItem(1, loan_blank);
		inventory.setItem(2, loan_blank);
		inventory.setItem(3, loan_payback);
		// The template is cloned so toItemStack leaves the shared loan_view as it is.
		inventory.setItem(4, loansinfo.getViewing().toItemStack(loan_view.clone(), false));
		inventory.setItem(5, BankPluginConfiguration.LOANS_PAYBACK_CUSTOM.get() ? loan_set_payback : loan_blank);
		inventory.setItem(6, loan_blank);
		inventory.setItem(7, loan_blank);
		inventory.setItem(8, loan_blank);
	}
	
	/**
	 * With one loan the list is skipped, so back leads to the loans overview.
	 */
	protected void back(LoansInfo loansinfo, BankInfo bankInfo, Player p){
		if(loansinfo.getLoans().size() <= 1){
			bankInfo.openLoans(p);
		}else{
			bankInfo.openLoansView(p);
		}
	}
	
	@Override
	public void parseClick(CorePlayers cp, final Player p, Inventory clicked, Inventory top, InventoryClickEvent event){
		event.setCancelled(true);
		if(!clicked.equals(top)){
			return;
		}
		final LoansInfo loansinfo = cp.getInfo(LoansInfo.class);
		final BankInfo bankInfo = cp.getInfo(BankInfo.class);
		switch(event.getSlot()){
			case 0:
				SoundConfiguration.GLOBAL_BACK.play(p);
				back(loansinfo, bankInfo, p);
				break;
			case 3:
				SoundConfiguration.LOANS_PAYBACK.play(p);
				if(BankPluginConfiguration.ANVILGUI_ENABLED.get()){
					cp.setOpenInventory(new AnvilInventory(Format.round(loansinfo.getViewing().getAmount(), 2)){
						
						public void onClick(CorePlayers cp, String text){
							try{
								// "$1,234.50" reads 1234.50; text with two dots throws.
								double amount = Double.parseDouble(text.replaceAll("[^\\d.]", ""));
								if(amount < 0){
									amount = 0;
								}
								loansinfo.paybackLoan(cp, amount, loansinfo.getViewing().getID());
							}catch(Exception e){
								p.sendMessage(LanguageConfiguration.MESSAGE_INVALID_LOAN.getMessage());
							}
							// A loan paid off has left the open loans, so this view is left too.
							if(loansinfo.getPayedLoans().contains(loansinfo.getViewing())){
								back(loansinfo, bankInfo, p);
							}else{
								cp.setOpenInventory(LoanViewInventory.this);
							}
						}
						
						public void close(CorePlayers cp){
							cp.setOpenInventory(LoanViewInventory.this);
						}
						
						public void cancel(CorePlayers cp){
							cp.setOpenInventory(LoanViewInventory.this);
						}
					});
					break;
				}
				// The next chat line is the amount for the loan with this id; PlayerManager reopens
				// this view only while the player stays where the prompt was given.
				bankInfo.setLastLocation(p.getLocation());
				p.closeInventory();
				loansinfo.setLoanToPayback(loansinfo.getViewing().getID());
				loansinfo.setWantsLoanToPayback(true);
				p.sendMessage(LanguageConfiguration.MESSAGE_LOANS_PAYBACK_AMOUNT_CHAT.getMessage());
				break;
			case 5:
				if(!BankPluginConfiguration.LOANS_PAYBACK_CUSTOM.get()){
					return;
				}
				if(BankPluginConfiguration.ANVILGUI_ENABLED.get()){
					cp.setOpenInventory(new AnvilInventory(Format.round(loansinfo.getViewing().getPayback(), 2)){
						
						public void onClick(CorePlayers cp, String text){
							try{
								double amount = Double.parseDouble(text.replaceAll("[^\\d.]", ""));
								// Never below the configured minimum, as in the chat reply.
								if(amount < BankPluginConfiguration.LOANS_PAYBACK_MINIMUM.get()){
									amount = BankPluginConfiguration.LOANS_PAYBACK_MINIMUM.get();
								}
								loansinfo.getViewing().setPayback(amount);
							}catch(Exception e){
								p.sendMessage(LanguageConfiguration.MESSAGE_INVALID_LOAN.getMessage());
							}
							cp.setOpenInventory(LoanViewInventory.this);
						}
						
						public void close(CorePlayers cp){
							cp.setOpenInventory(LoanViewInventory.this);
						}
						
						public void cancel(CorePlayers cp){
							cp.setOpenInventory(LoanViewInventory.this);
						}
					});
					break;
				}
				bankInfo.setLastLocation(p.getLocation());
				p.closeInventory();
				loansinfo.setWantsViewCustomPayback(true);
				p.sendMessage(LanguageConfiguration.MESSAGE_LOANS_PAYBACK_AMOUNT_CHAT.getMessage());
				break;
		}
	}
	
	@Override
	public void parseInventoryDrag(CorePlayers cp, Player p, Inventory clicked, Inventory top, InventoryDragEvent event){
		event.setCancelled(true);
	}
}
