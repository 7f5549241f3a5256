/*
 * Per-admin state for browsing another player's bank through admin copies of the bank menus: the
 * player being viewed (opened), the bank page and the row offset (down). It is attached to a
 * CorePlayers, and its load and save are empty, so this state is never persisted. Each open method
 * switches the admin's open inventory to a singleton admin menu; openChoose first makes sure the
 * viewed bank's data is unlocked and loaded. openChoose and the sort menu read opened, so
 * AdminManager.open must have set it first.
 */
package me.taldavan.bank.admin;

import me.taldavan.bank.BankPlugin;
import me.taldavan.bank.LanguageConfiguration;
import me.taldavan.bank.admin.inventory.AddItemsInventory;
import me.taldavan.bank.admin.inventory.AdminInventory;
import me.taldavan.bank.admin.inventory.BalanceInventory;
import me.taldavan.bank.admin.inventory.BankInventory;
import me.taldavan.bank.admin.inventory.BlacklistInventory;
import me.taldavan.bank.admin.inventory.BuySlotsInventory;
import me.taldavan.bank.admin.inventory.BuyTabsInventory;
import me.taldavan.bank.admin.inventory.ChooseInventory;
import me.taldavan.bank.admin.inventory.ExpInventory;
import me.taldavan.bank.admin.inventory.LoanViewInventory;
import me.taldavan.bank.admin.inventory.LoansInventory;
import me.taldavan.bank.admin.inventory.LoansTakeOutInventory;
import me.taldavan.bank.admin.inventory.LoansViewInventory;
import me.taldavan.bank.admin.inventory.PinOptionsInventory;
import me.taldavan.bank.admin.inventory.RemoveItemsInventory;
import me.taldavan.bank.items.blacklist.BlacklistManager;
import me.taldavan.bank.players.info.BankInfo;
import me.taldavan.bank.players.info.BankItemsInfo;
import me.taldavan.bank.save.LoaderThread;
import me.taldavan.core.players.CorePlayers;
import me.taldavan.core.players.info.CorePlayersInfo;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;

public class AdminInfo extends CorePlayersInfo{
	
	/**
	 * The player whose bank is viewed; AdminManager.open sets it, and it is null until then.
	 */
	protected CorePlayers opened;
	
	public AdminInfo(CorePlayers pl){
		super(pl);
	}
	
	@Override
	public void load(){}
	
	@Override
	public void save(){}
	
	/**
	 * The page starts at 1 and the row offset at 0; setDown bounds the offset against the page.
	 */
	protected int page = 1;
	protected int down;
	
	public CorePlayers getOpened(){
		return opened;
	}
	
	public void setOpened(CorePlayers pl){
		opened = pl;
	}
	
	public void setPage(int i){
		this.page = i;
	}
	
	public void setDown(int i){
		// Out-of-range values are ignored and the current offset is kept. In the blacklist menu the
		// upper bound is the rows of the blacklist past the first four; otherwise it comes from the
		// current page of the opened bank (the admin's own while none is opened), so set the page
		// first.
		if(i < 0){
			return;
		}
		// Blacklist example: 50 items give (50 + 8) / 9 = 6 rows, and subtracting the 4 shown
		// leaves a maximum offset of 2. With 20 items the result is 3 - 4, which Math.max raises
		// to 0.
		if(i > (pl.getOpenInventory() instanceof BlacklistInventory ? Math.max(0, (BlacklistManager.getInstance().getItems().size() + 8) / 9 - 4) : (opened != null ? opened : pl).getInfo(BankItemsInfo.class).getBankMaxDown(page))){
			return;
		}
		this.down = i;
	}
	
	public int getDown(){
		return this.down;
	}
	
	public int getPage(){
		return this.page;
	}
	
	/**
	 * A locked bank gets one checkLocked retry. If it is still locked, player gets the loading
	 * message and nothing opens; otherwise LoaderThread starts loading the opened player. The
	 * choose menu then opens immediately, or once loading finishes. opened must be non-null.
	 */
	public void openChoose(Player player){
		final BankInfo bi = opened.getInfo(BankInfo.class);
		if(bi.getLocked()){
			bi.checkLocked();
			if(bi.getLocked()){
				player.sendMessage(LanguageConfiguration.MESSAGE_BANK_LOADING.getMessage());
				return;
			}
			LoaderThread.getInstance().load(opened);
		}
		if(bi.getLoading()){
			// Re-check every tick until loading is finished
			Bukkit.getScheduler().scheduleSyncDelayedTask(BankPlugin.getInstance(), new Runnable(){
				
				@Override
				public void run(){
					// The same Runnable reschedules itself one tick later with no limit on the
					// number of retries, so it waits for as long as getLoading stays true.
					if(bi.getLoading()){
						Bukkit.getScheduler().scheduleSyncDelayedTask(BankPlugin.getInstance(), this, 1);
					}else{
						// Opens on pl, the admin who owns this info, rather than on the player
						// argument.
						pl.setOpenInventory(ChooseInventory.getInstance());
					}
				}
				
			}, 1l);
		}else{
			pl.setOpenInventory(ChooseInventory.getInstance());			
		}
	}
	
	/**
	 * Like the other open methods, this ignores player and sets the admin's open inventory to the
	 * shared singleton instance.
	 */
	public void open(Player player){
		pl.setOpenInventory(BankInventory.getInstance());
	}
	
	public void openBuySlots(Player player){
		pl.setOpenInventory(BuySlotsInventory.getInstance());
	}
	
	public void openBuyTabs(Player player){
		pl.setOpenInventory(BuyTabsInventory.getInstance());
	}
	
	public void openAdd(Player player){
		pl.setOpenInventory(AddItemsInventory.getInstance());
	}
	
	public void openRemove(Player player){
		pl.setOpenInventory(RemoveItemsInventory.getInstance());
	}
	
	public void openMoney(Player player){
		pl.setOpenInventory(BalanceInventory.getInstance());
	}
	
	public void openExp(Player player){
		pl.setOpenInventory(ExpInventory.getInstance());
	}
	
	public void openPinOptions(Player player){
		pl.setOpenInventory(PinOptionsInventory.getInstance());
	}
	
	public void openLoans(Player player){
		pl.setOpenInventory(LoansInventory.getInstance());
	}
	
	public void openLoanView(Player player){
		pl.setOpenInventory(LoanViewInventory.getInstance());
	}
	
	public void openLoansView(Player player){
		pl.setOpenInventory(LoansViewInventory.getInstance());
	}
	
	public void openLoansTakeOut(Player player){
		pl.setOpenInventory(LoansTakeOutInventory.getInstance());
	}
	
	public void openSort(Player player){
		pl.setOpenInventory(SortInventory.getInstance());
	}
	
	/**
	 * The player's sort menu acting on the opened bank. Back and each sort return to the admin bank
	 * view.
	 */
	private static class SortInventory extends me.taldavan.bank.players.inventory.SortInventory implements AdminInventory{
		
		/**
		 * One instance serves every admin; per-admin data comes from the CorePlayers passed to
		 * open and parseClick.
		 */
		private static SortInventory inv = new SortInventory();
		
		public static SortInventory getInstance(){
			return inv;
		}
		
		@Override
		public boolean open(CorePlayers players, Player p){
			// A 9-slot menu with the admin title; set fills its slots before it is shown, and the
			// result reports whether Bukkit returned an open view.
			Inventory inventory = Bukkit.createInventory(null, 9, LanguageConfiguration.TITLE_ADMIN.getMessage());
			set(players, p, inventory);
			return p.openInventory(inventory) != null;
		}
		
		@Override
		public void parseClick(CorePlayers players, Player p, Inventory clicked, Inventory top, InventoryClickEvent event){
			// Every click is cancelled so no item moves; clicks in the admin's own inventory are
			// then ignored.
			event.setCancelled(true);
			if(!clicked.equals(top)){
				return;
			}
			AdminInfo info = players.getInfo(AdminInfo.class);
			BankItemsInfo itemsInfo = info.getOpened().getInfo(BankItemsInfo.class);
			// Slot 0 returns to the admin bank view; slots 3, 4 and 5 sort the viewed bank by
			// material, name or amount and then return to it. Other slots do nothing.
			switch(event.getSlot()){
				case 0:
					info.open(p);
					break;
				case 3:
					itemsInfo.sortAlphabeticallyMaterial();
					info.open(p);
					break;
				case 4:
					itemsInfo.sortAlphabeticallyName();
					info.open(p);
					break;
				case 5:
					itemsInfo.sortAmount();
					info.open(p);
					break;
			}
		}
	}
	
}
