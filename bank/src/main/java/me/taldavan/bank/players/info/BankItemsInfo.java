/*
 * Holds one player's bank storage: nine lists of stacks keyed by tab number 1 to 9, plus the slot
 * and tab counts that set how much fits. load() must run first, because almost every other method
 * reads items.get(tab) without a null check. Deposits go through addBankItem, which tops up
 * partial stacks of the shown tab before taking a new slot; withdrawals move stacks into inventory
 * slots 0 to 35 and the offhand. Each tab's capacity is the configured default plus bought,
 * command and permission slots. Purchases are staged in buy_slot_amount and buy_tab_amount and
 * charged through Vault in buySlots and buyTabs.
 */
package me.taldavan.bank.players.info;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import me.taldavan.bank.BankPluginConfiguration;
import me.taldavan.bank.Format;
import me.taldavan.bank.LanguageConfiguration;
import me.taldavan.bank.items.blacklist.BlacklistManager;
import me.taldavan.bank.items.comparator.AmountComparator;
import me.taldavan.bank.items.comparator.MaterialComparator;
import me.taldavan.bank.items.comparator.NameComparator;
import me.taldavan.bank.save.LoaderThread;
import me.taldavan.core.json.JSONObject;
import me.taldavan.core.players.CorePlayers;
import me.taldavan.core.players.info.CorePlayersInfo;
import me.taldavan.core.utils.ItemUtils;
import me.taldavan.core.utils.Version;
import me.taldavan.core.vault.Eco;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.permissions.PermissionAttachmentInfo;

/**
 * Items in tabs 1 to 9, bought and granted slots, bought tabs and the tab and row being shown.
 */
public class BankItemsInfo extends CorePlayersInfo{
	
	/**
	 * Extra slots set through setBankCommandSlots; getBankSlots adds them to every tab's capacity.
	 */
	protected int				bank_command_slots;
	/**
	 * Extra slots derived from bank.slots.<n> permissions by checkBankPermissionSlots; also added
	 * to every tab's capacity.
	 */
	protected int				bank_permission_slots;
	/**
	 * Tab being shown, counted from 1; the overloads without a tab argument act on it.
	 */
	protected int				bank_tab		 = 1;
	/**
	 * Row offset being shown; setBankDown keeps it between 0 and getBankMaxDown of the shown tab.
	 */
	protected int				bank_down		 = 0;
	/**
	 * Tabs bought on top of the configured default; getBankAllowedTabs caps the sum at 9.
	 */
	protected int               bank_bought_tabs;
	/**
	 * Pending purchase counts, raised and lowered one at a time until buySlots or buyTabs charges
	 * for them and resets them to 0.
	 */
	protected int				buy_slot_amount	 = 0;
	protected int				buy_tab_amount	 = 0;
	
	/**
	 * Tab number to stored stacks, where the list index is the slot position; load() fills tabs 1
	 * to 9 with empty lists.
	 */
	protected Map<Integer, List<ItemStack>> items = new HashMap<Integer, List<ItemStack>>();
	/**
	 * Stacks keyed by tab number, read and written only through getBankTab(int) and
	 * setBankTab(int, ItemStack) in this class.
	 */
	protected Map<Integer, ItemStack> bank_tabs = new HashMap<Integer, ItemStack>();
	
	/**
	 * Bought slots keyed by tab; with per-tab buying off, only key 1 is read or written.
	 */
	protected Map<Integer, Integer> bank_bought_slots = new HashMap<Integer, Integer>();
	
	public BankItemsInfo(CorePlayers pl){
		super(pl);
	}
	
	/**
	 * Calling this again replaces every list, discarding stored items.
	 */
	public void load(){
		for(int i = 1; i <= 9; i++){
			items.put(i, new ArrayList<ItemStack>());
		}
	}
	
	public void save(){}
	
	/**
	 * The public save() does nothing; real saving is queued on LoaderThread, here with unlock
	 * false.
	 */
	private void save(boolean unlock){
		LoaderThread.getInstance().save(pl, unlock);
	}
	
	public int getTotalSlots(){
		// With tabs off or a shared slot pool, capacity is one tab's count. Example: default 18,
		// nothing bought and 9 permission slots gives 27 per tab, so 243 across nine tabs in
		// per-tab mode.
		if(!BankPluginConfiguration.TABS_ENABLED.get() || !BankPluginConfiguration.SLOTS_PER_TAB.get()){
			return(getBankSlots(1));
		}

		int total = 0;
		for(int i = 1; i <= 9; i++){
			total += getBankSlots(i);
		}
		return total;
	}
	
	public int getTotalUsedSlots(){
		// Without tabs, only tab 1 holds items.
		if(!BankPluginConfiguration.TABS_ENABLED.get()){
			return(getItems().get(1).size());
		}

		int total = 0;

		for(int i = 1; i <= 9; i++){
			total += getItems().get(i).size();
		}
		return total;
	}
	
	public int getBoughtSlots(int page){
		// Per-tab buying reads the page's own entry; otherwise every tab shares key 1. A missing
		// key counts as 0.
		if(BankPluginConfiguration.SLOTS_BUY_PER_TAB.get()){
			Integer i = bank_bought_slots.get(page);
			return i != null ? i : 0;
		}else{
			Integer i = bank_bought_slots.get(1);
			return i != null ? i : 0;
		}
	}
	
	public JSONObject getBoughtSlotsJSON(){
		// Keys become the strings "1" to "9", the form loadBankBoughtSlotsFromJSON reads back.
		JSONObject jo = new JSONObject();
		try{
			for(Entry<Integer, Integer> e : bank_bought_slots.entrySet()){
				jo.put(e.getKey() + "", e.getValue());
			}
			return jo;
		}catch(Exception e){
			e.printStackTrace();
		}
		return jo;
	}

	public int getBoughtTabs(){
		return bank_bought_tabs;
	}

	public int getCommandSlots(){
		return bank_command_slots;
	}

	public int getPermissionSlots(){
		return bank_permission_slots;
	}
	
	public int getBankDown(){
		return bank_down;
	}
	
	public int getBankTab(){
		return bank_tab;
	}
	
	public Map<Integer, List<ItemStack>> getItems(){
		return items;
	}
	
	/**
	 * Per-tab mode counts the list of the given tab. Otherwise it counts items across every tab.
	 */
	public int getBankSize(int page){
		if(BankPluginConfiguration.SLOTS_PER_TAB.get()){
			return items.get(page).size();
		}else{
			int count = 0;
			for(int tab : items.keySet()){
				count += items.get(tab).size();
			}
			return count;
		}
	}
	
	public int getBankMaxDown(int page){
		// The division is on ints before ceil, so 40 items give 4 rows and 35 give 3. Fewer than 4
		// rows returns 0, which allows no scrolling.
		int rows = (int) Math.ceil(items.get(page).size() / 9);
		if(rows < 4){
			return 0;
		}
		return rows;
	}
	
	public Map<Integer, ItemStack> getBankTabs(){
		return bank_tabs;
	}
	
	public ItemStack getBankTab(int i){
		return bank_tabs.get(i);
	}
	
	public int getBankSlots(int page){
		// Command and permission slots go to every tab in full; bought slots depend on the per-tab
		// buying setting through getBoughtSlots.
		return BankPluginConfiguration.SLOTS_DEFAULT_SLOTS.get() + getBoughtSlots(page) + bank_command_slots + bank_permission_slots;
	}
	
	public void setBankBoughtSlots(Map<Integer, Integer> m){
		// Stores the caller's map itself, so later purchases write into it.
		this.bank_bought_slots = m;
	}
	
	public void loadBankBoughtSlotsFromJSON(JSONObject jo) throws Exception{
		// Only keys "1" to "9" are read. Entries merge into the existing map, so tabs absent from
		// the JSON keep their value, and a failing getInt propagates.
		for(int i = 1; i<=9;i++){
			if(jo.has(i + "")){
				bank_bought_slots.put(i, jo.getInt(i + ""));
			}
		}
	}

	public void setBankBoughtTabs(int i){
		this.bank_bought_tabs = i;
	}
	
	public void setBankCommandSlots(int i){
		this.bank_command_slots = i;
	}
	
	public void setBankPermissionSlots(int i){
		this.bank_permission_slots = i;
	}
	private static String bank_slots_permission = "bank.slots.";
	private static int bank_slots_permission_length = bank_slots_permission.length();
	
	/**
	 * Example: bank.slots.10 and bank.slots.25 give 35 with combining on, or 25 with it off. A
	 * suffix that is not a number is printed and skipped. The result replaces the old value, so
	 * losing every such permission resets it to 0.
	 */
	public void checkBankPermissionSlots(Player player, List<PermissionAttachmentInfo> permissions){
		int slots = 0;
		for(PermissionAttachmentInfo pai : permissions){
			String permission = pai.getPermission();
			if(permission.startsWith(bank_slots_permission)){
				try{
					int amount = Integer.parseInt(permission.substring(bank_slots_permission_length));
					if(BankPluginConfiguration.SLOTS_COMBINE_PERMISSION.get()){
						slots += amount;
					}else{
						if(amount > slots){
							slots = amount;
						}
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
		bank_permission_slots = slots;
	}
	
	public void setBankTab(int i){
		bank_tab = i;
	}
	
	public void setBankDown(int i){
		// An out-of-range row is ignored and the current row stays.
		if(i < 0 || i > getBankMaxDown(bank_tab)){
			return;
		}
		this.bank_down = i;
	}
	
	public void setBankTab(int i, ItemStack is){
		bank_tabs.put(i, is);
	}
	
	public ItemStack getBankItemAtInt(int i, int page){
		List<ItemStack> litems = items.get(page);
		// A slot past the end of the list is empty and gives null; a negative index is not checked
		// here.
		if(i >= litems.size()){
			return null;
		}
		return litems.get(i);
	}
	
	public ItemStack getBankItemAtInt(int i){
		return getBankItemAtInt(i, bank_tab);
	}
	
	public void removeBankItem(ItemStack is, int page){
		List<ItemStack> litems = items.get(page);
		// Removal matches the first element equal to is by equals, not by identity.
		if(litems.contains(is)){
			litems.remove(is);
		}
	}
	
	public void removeBankItem(ItemStack is){
		removeBankItem(is, bank_tab);
	}
	
	public void removeBankItemAtInt(int i, int page){
		// Removal is by index, so later stacks shift down one slot.
		items.get(page).remove(i);
	}
	
	public void removeBankItemAtInt(int i){
		removeBankItemAtInt(i, bank_tab);
	}

	public void forceAddBankItem(ItemStack is){
		// Goes to tab 1 with no capacity, blacklist or merge check.
		items.get(1).add(is);
	}
	
	public int getBankAllowedTabs(Player player){
		// Example: 2 default tabs plus 1 bought gives 3; a player holding bank.tabs.5 then gets 5.
		// The checks run from 9 down, so the highest granted tab above the count wins, and a
		// permission never lowers the count.
		int allowedTabs = BankPluginConfiguration.TABS_DEFAULT.get() + bank_bought_tabs;
		if(allowedTabs > 9){
			allowedTabs = 9;
		}
		if(BankPluginConfiguration.TABS_PERMISSION.get()){
			for(int i = 9; i > 1; i--){
				if(player.hasPermission("bank.tabs." + i) && i > allowedTabs){
					return i;
				}
			}
			return allowedTabs;
		}
		return allowedTabs;
	}
	
	/**
	 * Returns what could not be stored, or null when everything was stored. A page beyond the
	 * allowed tabs, or a blacklisted item, returns the stack untouched.
	 */
	public ItemStack addBankItem(Player player, ItemStack is, int page){
		int allowedTabs = getBankAllowedTabs(player);
		if(page > allowedTabs){
			return is;
		}
		if(BlacklistManager.getInstance().isBlacklisted(is)){
			player.sendMessage(LanguageConfiguration.MESSAGE_ITEM_IS_BLACKLISTED.getMessage());
			return is;
		}
		int amountBefore = is.getAmount();
		is = mergeBank(is);
		if(is == null){
			if(BankPluginConfiguration.SAVE_ITEM_DEPOSIT.get()){
				save(false);
			}
			return null;
		}else{
			// The leftover takes a new slot only while the page has room, and in shared mode
			// getBankSize counts all tabs.
			if(getBankSize(page) < getBankSlots(page)){
				items.get(page).add(is);
				if(BankPluginConfiguration.SAVE_ITEM_DEPOSIT.get()){
					save(false);
				}
				return null;
			}else{
				player.sendMessage(LanguageConfiguration.MESSAGE_BANK_IS_FULL.getMessage());
				// A partial merge has already changed stored stacks, so they are saved even though
				// the rest is handed back.
				if(is.getAmount() != amountBefore){
					if(BankPluginConfiguration.SAVE_ITEM_DEPOSIT.get()){
						save(false);
					}
				}
				return is;
			}
		}
	}
	
	public ItemStack addBankItem(Player player, ItemStack is){
		return addBankItem(player, is, bank_tab);
	}
	
	public void setBankItemAtInt(int i, int page, ItemStack is){
		items.get(page).set(i, is);
	}
	
	public void setBankItemAtInt(int i, ItemStack is){
		setBankItemAtInt(i, bank_tab, is);
	}
	
	protected ItemStack mergeBank(ItemStack is){
		// Example with a max stack of 64: 20 items against stored stacks of 50 and 60 fill the
		// first with 14, leaving 6, then fill the second with 4, so is comes back with 2. Stacks
		// already at max are skipped, and is itself is changed.
		int size = is.getAmount();
		int max = is.getMaxStackSize();
		
		for(ItemStack stored : items.get(bank_tab)){
			if(ItemUtils.getInstance().canMerge(is, stored)){
				if(stored.getAmount() < max){
					int space = max - stored.getAmount();
					if(space >= size){
						stored.setAmount(stored.getAmount() + size);
						return null;
					}
					size -= space;
					stored.setAmount(max);
				}
			}
		}
		is.setAmount(size);
		return is;
	}
	
	public int getBuySlotAmount(){
		return buy_slot_amount;
	}
	
	public int getBuyTabAmount(){
		return buy_tab_amount;
	}
	
	public void addToBuySlotAmount(){
		// Keeps shown-tab capacity plus pending under the configured maximum: with 45 slots and a
		// maximum of 54, pending stops at 9, reaching exactly 54.
		if(getBankSlots(bank_tab) + this.buy_slot_amount < BankPluginConfiguration.SLOTS_MAX_BUY_SLOTS.get()){
			this.buy_slot_amount++;
		}
	}
	
	public void addToBuyTabAmount(Player player){
		// With 3 allowed tabs, pending stops at 6, for 9 tabs in all.
		if(getBankAllowedTabs(player) + this.buy_tab_amount < 9){
			this.buy_tab_amount++;
		}
	}
	
	public void minusFromBuySlotAmount(){
		if(this.buy_slot_amount > 0){
			this.buy_slot_amount--;
		}
	}
	
	public void minusFromBuyTabAmount(){
		if(this.buy_tab_amount > 0){
			this.buy_tab_amount--;
		}
	}
	
	public boolean buySlots(Player player){
		// With nothing pending, returns false without a message.
		if(this.buy_slot_amount == 0){
			return false;
		}
		
		// Cost is the pending count times the slot price; the balance check and the withdrawal
		// both go through Vault by player name.
		double cost = this.buy_slot_amount * BankPluginConfiguration.SLOTS_SLOTS_COST.get();
		
		if(Eco.getInstance().getEconomy().has(pl.getName(), cost)){
			if(Eco.getInstance().getEconomy().withdrawPlayer(pl.getName(), cost).transactionSuccess()){
				player.sendMessage(LanguageConfiguration.MESSAGE_SLOTS_BOUGHT.getMessage().replace("<i>", this.buy_slot_amount + "").replace("<p>", Format.formatMoney(cost)));
				// Without per-tab buying, getBoughtSlots reads tab 1's entry for every tab.
				int tab = BankPluginConfiguration.SLOTS_BUY_PER_TAB.get() ? bank_tab : 1;
				bank_bought_slots.put(tab, getBoughtSlots(tab) + this.buy_slot_amount);
				this.buy_slot_amount = 0;
				return true;
			}
		}
		
		// Reached when the balance is too low or Vault refuses the withdrawal; the pending count
		// stays for another try.
		player.sendMessage(LanguageConfiguration.MESSAGE_SLOTS_FAILED.getMessage());
		
		return false;
	}
	
	public boolean buyTabs(Player player){
		if(this.buy_tab_amount == 0){
			return false;
		}
		
		double cost = this.buy_tab_amount * BankPluginConfiguration.TABS_COST.get();
		
		if(Eco.getInstance().getEconomy().has(pl.getName(), cost)){
			if(Eco.getInstance().getEconomy().withdrawPlayer(pl.getName(), cost).transactionSuccess()){
				player.sendMessage(LanguageConfiguration.MESSAGE_TABS_BOUGHT.getMessage().replace("<i>", this.buy_tab_amount + "").replace("<p>", Format.formatMoney(cost)));
				// Nothing caps the stored count here; getBankAllowedTabs caps the usable total at
				// 9.
				bank_bought_tabs+=this.buy_tab_amount;
				this.buy_tab_amount = 0;
				return true;
			}
		}
		
		player.sendMessage(LanguageConfiguration.MESSAGE_TABS_FAILED.getMessage());
		
		return false;
	}
	
	public void addInventoryToBank(Player player){
		// Only indexes 9 to 35, so the hotbar stays untouched.
		addToBank(player, 9, 36);
	}
	
	public void addAllInventoryToBank(Player player){
		addToBank(player, 0, 36);
		addOffhandToBank(player);
	}
	
	public void addHotbarToBank(Player player){
		addToBank(player, 0, 9);
		addOffhandToBank(player);
	}
	
	public void addOffhandToBank(Player player){
		// Skipped entirely when Version.isAtleastNine() is false.
		if(Version.isAtleastNine()){
			ItemStack is = player.getInventory().getItemInOffHand();
			if(is == null || is.getType().equals(Material.AIR)){
				return;
			}
			is = addBankItem(player, is);
			player.getInventory().setItemInOffHand(is);
		}
	}
	
	/**
	 * Scans inventory indexes from to to - 1 (0 to 8 is the hotbar, 9 to 35 the main storage). It stops
	 * at the first stack that did not fully fit, since the bank is then full; a blacklisted stack
	 * is passed over.
	 */
	protected void addToBank(Player player, int from, int to){
		PlayerInventory inventory = player.getInventory();
		for(int i = from; i < to; i++){
			ItemStack is = inventory.getItem(i);
			if(is == null || is.getType().equals(Material.AIR)){
				continue;
			}
			is = addBankItem(player, is);
			// The slot gets the remainder, or null once everything was stored.
			inventory.setItem(i, is);
			// A page beyond the allowed tabs also returns the stack unchanged, so the scan then
			// ends at the first item.
			if(is != null && !BlacklistManager.getInstance().isBlacklisted(is)){
				return;
			}
		}
	}
	
	public void removeBankToInventory(Player player){
		removeBankTo(player, 9, 36);
	}
	
	public void removeAllBankToInventory(Player player){
		removeBankTo(player, 0, 36);
		removeBankToOffhand(player);
	}
	
	public void removeBankToHotbar(Player player){
		removeBankTo(player, 0, 9);
		removeBankToOffhand(player);
	}
	
	public void removeBankToOffhand(Player player){
		if(Version.isAtleastNine()){
			// Moves at most one bank stack fully. An empty offhand takes the first stack whole;
			// otherwise a mergeable stack tops the offhand up, and if it doesn't fit entirely, its
			// remainder stays in the bank and the loop moves to the next stack.
			List<ItemStack> items = this.items.get(bank_tab);
			Iterator<ItemStack> it = items.iterator();
			while(it.hasNext()){
				ItemStack is = it.next();
				ItemStack slotItem = player.getInventory().getItemInOffHand();
				if(slotItem == null || slotItem.getType().equals(Material.AIR)){
					player.getInventory().setItemInOffHand(is);
					it.remove();
					return;
				}
				if(ItemUtils.getInstance().canMerge(is, slotItem)){
					int size = is.getAmount();
					int max = slotItem.getMaxStackSize();
					int space = max - slotItem.getAmount();
					if(space >= size){
						slotItem.setAmount(slotItem.getAmount() + size);
						it.remove();
						return;
					}
					size -= space;
					slotItem.setAmount(max);
					is.setAmount(size);
				}
			}
		}
	}
	
	protected void removeBankTo(Player player, int from, int to){
		PlayerInventory inventory = player.getInventory();
		// Each stack of the shown tab tries slots from to to - 1 in order. The first empty slot
		// takes it whole, and mergeable slots passed on the way are topped up. A stack that fits
		// nowhere stays in the bank with its reduced amount.
		List<ItemStack> items = this.items.get(bank_tab);
		Iterator<ItemStack> it = items.iterator();
		while(it.hasNext()){
			ItemStack is = it.next();
			for(int i = from; i < to; i++){
				ItemStack slotItem = inventory.getItem(i);
				if(slotItem == null || slotItem.getType().equals(Material.AIR)){
					inventory.setItem(i, is);
					it.remove();
					break;
				}
				if(ItemUtils.getInstance().canMerge(is, slotItem)){
					int size = is.getAmount();
					int max = slotItem.getMaxStackSize();
					int space = max - slotItem.getAmount();
					if(space >= size){
						slotItem.setAmount(slotItem.getAmount() + size);
						it.remove();
						break;
					}
					size -= space;
					slotItem.setAmount(max);
					is.setAmount(size);
				}
			}
		}
	}
	
	public boolean takeBankItemAt(Player player, int tab, int slot, boolean half){
		PlayerInventory inventory = player.getInventory();
		// Returns true when any amount left the bank. The tab and slot come from the arguments,
		// not the shown tab, and only inventory slots 0 to 35 are used.
		if(!half){
			ItemStack is = getBankItemAtInt(slot, tab);
			if(is == null){
				return false;
			}
			int amountBefore = is.getAmount();
			// The first pass only tops up matching stacks that aren't full.
			for(int i = 0; i < 36; i++){
				ItemStack slotItem = inventory.getItem(i);
				if(slotItem != null && ItemUtils.getInstance().canMerge(is, slotItem)){
					int size = is.getAmount();
					int max = slotItem.getMaxStackSize();
					if(slotItem.getAmount() < max){
						int space = max - slotItem.getAmount();
						if(space >= size){
							slotItem.setAmount(slotItem.getAmount() + size);
							is = null;
							break;
						}
						size -= space;
						slotItem.setAmount(max);
						is.setAmount(size);
					}
				}
			}
			if(is != null){
				// The second pass puts whatever is left into the first empty slot.
				for(int i = 0; i < 36; i++){
					ItemStack slotItem = inventory.getItem(i);
					if(slotItem == null || slotItem.getType().equals(Material.AIR)){
						inventory.setItem(i, is);
						is = null;
						break;
					}
				}
			}
			// is is the stored stack itself, changed above, so writing it back keeps its reduced
			// amount. An unchanged amount means nothing moved, and false is returned.
			if(is != null){
				setBankItemAtInt(slot, tab, is);
				if(is.getAmount() != amountBefore){
					return true;
				}
			}else{
				removeBankItemAtInt(slot, tab);
				return true;
			}
			return false;
		}else{
			ItemStack banked = getBankItemAtInt(slot, tab);
			if(banked == null){
				return false;
			}
			int amountBefore = banked.getAmount();
			// Halves on ints: a stack of 5 keeps 2 and moves 3, and a stack of 1 keeps 0 and moves
			// 1.
			int kept = (int) Math.floor(banked.getAmount() / 2);
			ItemStack is = banked.clone();
			is.setAmount(banked.getAmount() - kept);
			banked.setAmount(kept);
			for(int i = 0; i < 36; i++){
				ItemStack slotItem = inventory.getItem(i);
				if(slotItem != null && ItemUtils.getInstance().canMerge(is, slotItem)){
					int size = is.getAmount();
					int max = slotItem.getMaxStackSize();
					if(slotItem.getAmount() < max){
						int space = max - slotItem.getAmount();
						if(space >= size){
							slotItem.setAmount(slotItem.getAmount() + size);
							is = null;
							break;
						}
						size -= space;
						slotItem.setAmount(max);
						is.setAmount(size);
					}
				}
			}
			if(is != null){
				for(int i = 0; i < 36; i++){
					ItemStack slotItem = inventory.getItem(i);
					if(slotItem == null || slotItem.getType().equals(Material.AIR)){
						inventory.setItem(i, is);
						is = null;
						break;
					}
				}
			}
			if(is != null){
				// What could not be placed goes back onto the banked stack, so no items are lost.
				banked.setAmount(banked.getAmount() + is.getAmount());
				setBankItemAtInt(slot, tab, banked);
				if(banked.getAmount() != amountBefore){
					return true;
				}
			}else{
				// A stack of one moves whole and leaves no empty stack behind.
				if(banked.getAmount() == 0){
					removeBankItemAtInt(slot, tab);
				}else{
					setBankItemAtInt(slot, tab, banked);
				}
				return true;
			}
			return false;
		}
	}
	
	/**
	 * The sorts reorder the items of the tab being shown.
	 */
	public void sortAlphabeticallyMaterial(){
		items.get(bank_tab).sort(new MaterialComparator());
	}
	
	public void sortAlphabeticallyName(){
		items.get(bank_tab).sort(new NameComparator());
	}
	
	public void sortAmount(){
		items.get(bank_tab).sort(new AmountComparator());
	}
	
}
