/*
 * Ties the bank's per-player data to the core player system and handles the chat replies that
 * finish bank transactions. The single static instance is built when the class initializes: it
 * enables each converter, registers the menu singletons and loads their items, and enable() then
 * registers it for Bukkit events. Core players get their bank info objects here, and loading and
 * saving go to the LoaderThread. When a wants flag on money, exp or loan info is set, the next
 * chat message is cancelled, parsed and applied, and the matching menu is reopened on the main
 * thread unless the player moved.
 */
package me.taldavan.bank.players;

import java.util.ArrayList;
import java.util.List;

import me.taldavan.bank.BankCoreHandler;
import me.taldavan.bank.BankLog;
import me.taldavan.bank.BankPlugin;
import me.taldavan.bank.BankPluginConfiguration;
import me.taldavan.bank.Format;
import me.taldavan.bank.LanguageConfiguration;
import me.taldavan.bank.admin.AdminManager;
import me.taldavan.bank.admin.inventory.BlacklistInventory;
import me.taldavan.bank.admin.inventory.BlacklistItemInventory;
import me.taldavan.bank.admin.inventory.LoansListInventory;
import me.taldavan.bank.players.converters.Converter;
import me.taldavan.bank.players.info.BankInfo;
import me.taldavan.bank.players.info.BankItemsInfo;
import me.taldavan.bank.players.info.ExpInfo;
import me.taldavan.bank.players.info.LoansInfo;
import me.taldavan.bank.players.info.MoneyInfo;
import me.taldavan.bank.players.info.PinInfo;
import me.taldavan.bank.players.info.TabItemInfo;
import me.taldavan.bank.players.inventory.AddItemsInventory;
import me.taldavan.bank.players.inventory.BalanceInventory;
import me.taldavan.bank.players.inventory.BankInventory;
import me.taldavan.bank.players.inventory.BankOpenInventory;
import me.taldavan.bank.players.inventory.BuySlotsInventory;
import me.taldavan.bank.players.inventory.BuyTabsInventory;
import me.taldavan.bank.players.inventory.ChooseInventory;
import me.taldavan.bank.players.inventory.ExpInventory;
import me.taldavan.bank.players.inventory.LoanViewInventory;
import me.taldavan.bank.players.inventory.LoansInventory;
import me.taldavan.bank.players.inventory.LoansTakeOutInventory;
import me.taldavan.bank.players.inventory.LoansViewInventory;
import me.taldavan.bank.players.inventory.PinInventory;
import me.taldavan.bank.players.inventory.PinOptionsInventory;
import me.taldavan.bank.players.inventory.PinSetInventory;
import me.taldavan.bank.players.inventory.RemoveItemsInventory;
import me.taldavan.bank.players.inventory.SortInventory;
import me.taldavan.bank.players.inventory.TabItemPickerInventory;
import me.taldavan.bank.players.inventory.TrashcanInventory;
import me.taldavan.bank.save.LoaderThread;
import me.taldavan.core.players.CorePlayerManager;
import me.taldavan.core.players.CorePlayers;
import me.taldavan.core.players.listener.CorePlayersListener;
import me.taldavan.core.utils.EXPUtils;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;

/**
 * Overrides the core listener's hooks for adding, loading, saving and removing players, and is a
 * Bukkit Listener for the handlers below.
 */
public class PlayerManager extends CorePlayersListener implements Listener{
	
	
	/**
	 * Created eagerly, so its constructor runs at class initialization and converters and menu
	 * items are set up before getInstance() first returns.
	 */
	public static PlayerManager manager = new PlayerManager();
	
	
	/**
	 * Menu singletons whose load() is called by loadItems(); filled once by addInventories().
	 */
	private List<BankOpenInventory>	inventories		= new ArrayList<>();
	
	
	private PlayerManager(){
		for(Converter.Converters converter : Converter.Converters.values()){
			converter.enabled();
		}
		// The list must be filled before loadItems() iterates it; with the two calls reversed,
		// nothing would load.
		addInventories();
		loadItems();
	}
	
	
	private void addInventories(){
		inventories.add(AddItemsInventory.getInstance());
		inventories.add(BalanceInventory.getInstance());
		inventories.add(BankInventory.getInstance());
		inventories.add(BuySlotsInventory.getInstance());
		inventories.add(BuyTabsInventory.getInstance());
		inventories.add(ChooseInventory.getInstance());
		inventories.add(ExpInventory.getInstance());
		inventories.add(LoansInventory.getInstance());
		inventories.add(LoansTakeOutInventory.getInstance());
		inventories.add(LoansViewInventory.getInstance());
		inventories.add(LoanViewInventory.getInstance());
		inventories.add(PinInventory.getInstance());
		inventories.add(PinOptionsInventory.getInstance());
		inventories.add(PinSetInventory.getInstance());
		inventories.add(RemoveItemsInventory.getInstance());
		inventories.add(SortInventory.getInstance());
		inventories.add(TabItemPickerInventory.getInstance());
		inventories.add(TrashcanInventory.getInstance());
		inventories.add(BlacklistInventory.getInstance());
		inventories.add(BlacklistItemInventory.getInstance());
		inventories.add(LoansListInventory.getInstance());
	}
	
	
	/**
	 * Calls load() on every registered menu; being public, it can run again after construction.
	 */
	public void loadItems(){
		for(BankOpenInventory inventory : inventories){
			inventory.load();
		}
	}
	
	
	public static PlayerManager getInstance(){
		return manager;
	}
	
	
	/**
	 * Until this runs, the death and chat handlers below receive no events.
	 */
	public void enable(){
		Bukkit.getPluginManager().registerEvents(this, BankPlugin.getInstance());
	}
	
	
	@Override
	public void addCorePlayers(CorePlayers players){
		// Attaches one of each bank info object; the handlers below fetch them by class with
		// getInfo.
		players.addInfo(new BankInfo(players));
		players.addInfo(new BankItemsInfo(players));
		players.addInfo(new ExpInfo(players));
		players.addInfo(new LoansInfo(players));
		players.addInfo(new MoneyInfo(players));
		players.addInfo(new PinInfo(players));
		players.addInfo(new TabItemInfo(players));
	}
	
	
	@Override
	public void loadCorePlayers(CorePlayers players){
		LoaderThread.getInstance().load(players);
	}
	
	
	/**
	 * Saves every player the core manager currently tracks, passing false as the save flag and
	 * skipping the admin-open check that saveCorePlayers does.
	 */
	public void savePlayers(){
		for(CorePlayers player : CorePlayerManager.getInstance().getPlayers().values()){
			LoaderThread.getInstance().save(player, false);
		}
	}
	
	
	@Override
	public void saveCorePlayers(CorePlayers players){
		// While an admin has this player's bank open, the save is skipped and the UUID is logged.
		if(AdminManager.getInstance().isOpened(players.getUUIDString())){
			BankLog.info("Unable to save " + players.getUUIDString() + ", an Admin has their Bank open");
			return;
		}
		LoaderThread.getInstance().save(players, true);
	}
	
	
	@Override
	public void removeCorePlayers(CorePlayers players){
		
	}
	
	
	/**
	 * Saves with the same true flag as saveCorePlayers but does not check whether an admin has the
	 * bank open.
	 */
	public void unloadOfflinePlayers(CorePlayers players){
		LoaderThread.getInstance().save(players, true);
	}
	
	
	/**
	 * Builds a fresh core player for the name, attaches the info objects, then runs the core load
	 * followed by the bank load. Returns null after messaging the sender when the save type's
	 * loader reports the name as locked.
	 */
	public CorePlayers loadOfflinePlayers(CommandSender sender, String name){
		if(BankCoreHandler.getInstance().getSaveType().getLoader().isLocked(name)){
			sender.sendMessage(ChatColor.RED + "Player " + name + " is online on a different server, unable to open.");
			return null;
		}
		CorePlayers players = new CorePlayers(name);
		addCorePlayers(players);
		players.load();
		loadCorePlayers(players);
		return players;
	}
	
	
	/**
	 * Same sequence as the overload above, but with no lock check and no sender, so it never
	 * returns null.
	 */
	public CorePlayers loadOfflinePlayers(String name){
		CorePlayers players = new CorePlayers(name);
		addCorePlayers(players);
		players.load();
		loadCorePlayers(players);
		return players;
	}
	
	
	@EventHandler
	public void onPlayerDeath(PlayerDeathEvent event){
		CorePlayers player = CorePlayerManager.getInstance().getPlayer(event.getEntity());
		// Players without a core record are ignored.
		if(player == null){
			return;
		}
		// Each configured loss applies on its own: item lists are emptied, and money and exp are
		// set to zero.
		if(BankPluginConfiguration.DEATH_LOSE_ITEMS.get()){
			// Clears each list in the map's values instead of removing entries, so the map keys
			// remain.
			for(List<?> items : player.getInfo(BankItemsInfo.class).getItems().values()){
				items.clear();
			}
		}
		if(BankPluginConfiguration.DEATH_LOSE_MONEY.get()){
			player.getInfo(MoneyInfo.class).setMoney(0);
		}
		if(BankPluginConfiguration.DEATH_LOSE_EXP.get()){
			player.getInfo(ExpInfo.class).setExp(0);
		}
	}
	
	
	/**
	 * LOWEST priority lets the bank consume its replies before other handlers see them; because
	 * the event is asynchronous, menus are reopened through runTask on the main thread.
	 */
	@EventHandler(priority = EventPriority.LOWEST)
	public void onPlayerChat(AsyncPlayerChatEvent event){
		final Player player = event.getPlayer();
		CorePlayers corePlayers = CorePlayerManager.getInstance().getPlayer(event.getPlayer());
		if(corePlayers == null){
			return;
		}
		BankInfo bankInfo = corePlayers.getInfo(BankInfo.class);
		MoneyInfo moneyInfo = corePlayers.getInfo(MoneyInfo.class);
		// Both infos are needed before any branch runs; a player missing either keeps normal chat.
		if(bankInfo == null || moneyInfo == null){
			return;
		}
		// At most one pending request is handled per message, checked in this order: money
		// withdraw, money deposit, exp withdraw, exp deposit, loan request, loan payback, take-out
		// payback, view payback. Each flag is cleared before parsing, so a bad reply cancels the
		// request instead of waiting for another message.
		if(moneyInfo.wantsMoneyWithdraw()){
			moneyInfo.setMoneyWithdraw(false);
			event.setCancelled(true);
			try{
				// Everything but digits and dots is stripped before parsing, so "$1,250.5" becomes
				// 1250.5; a reply with no digits parses an empty string, which throws and reaches
				// the invalid-money message.
				double withdraw = Double.parseDouble(event.getMessage().replaceAll("[^\\d.]", ""));
				if(withdraw < 0){
					withdraw = 0;
				}
				// In whole-dollar mode the amount is rounded down, so 12.75 becomes 12.
				if(BankPluginConfiguration.MONEY_FULL_DOLLARS.get()){
					withdraw = Math.floor(withdraw);
				}
				// The boolean from withdrawMoney picks between the success message and the
				// insufficient-funds message.
				if(moneyInfo.withdrawMoney(withdraw)){
					player.sendMessage(LanguageConfiguration.MESSAGE_MONEY_WITHDRAW.getMessage().replace("<a>", Format.formatMoney(withdraw)));
				}else{
					player.sendMessage(LanguageConfiguration.MESSAGE_NOT_ENOUGH_MONEY_IN_BANK.getMessage());
				}
			}catch(Exception ex){
				player.sendMessage(LanguageConfiguration.MESSAGE_INVALID_MONEY.getMessage());
			}
			// The menu reopens only if the player is still on the block and in the world recorded
			// by bankInfo.getLast(); a player who moved is left with no menu.
			if(hasLocationChanged(bankInfo.getLast(), player.getLocation())){
				return;
			}
			Bukkit.getScheduler().runTask(BankPlugin.getInstance(), () -> bankInfo.openMoney(player));
			return;
		}else if(moneyInfo.wantsMoneyDeposit()){
			moneyInfo.setMoneyDeposit(false);
			event.setCancelled(true);
			try{
				double depo = Double.parseDouble(event.getMessage().replaceAll("[^\\d.]", ""));
				if(depo < 0){
					depo = 0;
				}
				// The deposit is capped to the room left under MONEY_MAX. With a max of 1000 and a
				// balance of 900, a reply of 250 becomes 100; a balance already above the max
				// deposits 0.
				if(moneyInfo.getMoney() > BankPluginConfiguration.MONEY_MAX.get()){
					depo = 0;
				}else if(moneyInfo.getMoney() + depo < 0 || moneyInfo.getMoney() + depo > BankPluginConfiguration.MONEY_MAX.get()){
					depo = BankPluginConfiguration.MONEY_MAX.get() - moneyInfo.getMoney();
				}
				if(BankPluginConfiguration.MONEY_FULL_DOLLARS.get()){
					depo = Math.floor(depo);
				}
				// A zero deposit skips depositMoney and still reports success. A false result from
				// depositMoney reports not enough money and falls through to the reopen below.
				if(depo == 0 || moneyInfo.depositMoney(depo)){
					player.sendMessage(LanguageConfiguration.MESSAGE_MONEY_DEPOSIT.getMessage().replace("<a>", Format.formatMoney(depo)));
					if(hasLocationChanged(bankInfo.getLast(), player.getLocation())){
						return;
					}
					Bukkit.getScheduler().runTask(BankPlugin.getInstance(), () -> bankInfo.openMoney(player));
					return;
				}else{
					player.sendMessage(LanguageConfiguration.MESSAGE_NOT_ENOUGH_MONEY.getMessage());
				}
			}catch(Exception ex){
				player.sendMessage(LanguageConfiguration.MESSAGE_INVALID_MONEY.getMessage());
			}
			// Reached after a refused or unparsable deposit, so the money menu still reopens.
			if(hasLocationChanged(bankInfo.getLast(), player.getLocation())){
				return;
			}
			Bukkit.getScheduler().runTask(BankPlugin.getInstance(), () -> bankInfo.openMoney(player));
			return;
		}
		ExpInfo expInfo;
		if((expInfo = corePlayers.getInfo(ExpInfo.class)).wantsExpWithdraw()){
			expInfo.setExpWithdraw(false);
			event.setCancelled(true);
			try{
				// Exp replies are parsed as plain integers with no stripping, so "50 xp" is
				// invalid.
				int withdraw = Integer.parseInt(event.getMessage());
				if(withdraw < 0){
					withdraw = 0;
				}
				// The player's total is read before the bank changes, and after a successful
				// withdrawal it is set to that total plus the amount.
				int total = EXPUtils.getTotalExperience(player);
				if(expInfo.withdrawExp(withdraw)){
					EXPUtils.setTotalExperience(player, total + withdraw);
					player.sendMessage(LanguageConfiguration.MESSAGE_EXP_WITHDRAW.getMessage().replace("<a>", "" + withdraw));
					if(hasLocationChanged(bankInfo.getLast(), player.getLocation())){
						return;
					}
					Bukkit.getScheduler().runTask(BankPlugin.getInstance(), () -> bankInfo.openExp(player));
					return;
				}else{
					player.sendMessage(LanguageConfiguration.MESSAGE_NOT_ENOUGH_EXP_IN_BANK.getMessage());
				}
			}catch(Exception ex){
				player.sendMessage(LanguageConfiguration.MESSAGE_INVALID_EXP.getMessage());
			}
			if(hasLocationChanged(bankInfo.getLast(), player.getLocation())){
				return;
			}
			Bukkit.getScheduler().runTask(BankPlugin.getInstance(), () -> bankInfo.openExp(player));
			return;
		}else if(expInfo.wantsExpDeposit()){
			expInfo.setExpDeposit(false);
			event.setCancelled(true);
			try{
				int depo = Integer.parseInt(event.getMessage());
				if(depo < 0){
					depo = 0;
				}
				
				// The same capping as money, against EXP_MAX and floored to an int. At 950 stored
				// with a max of 1000, a reply of 200 becomes 50; at or above the max it becomes 0.
				if(expInfo.getExp() >= BankPluginConfiguration.EXP_MAX.get()){
					depo = 0;
				}else if(expInfo.getExp() + depo < 0 || expInfo.getExp() + depo > BankPluginConfiguration.EXP_MAX.get()){
					double available = BankPluginConfiguration.EXP_MAX.get() - expInfo.getExp();
					depo = (int) Math.floor(available);
				}
				
				// The player must hold the capped amount. If not, the method returns after the
				// message, without changing the bank and without reopening any menu.
				int total = EXPUtils.getTotalExperience(player);
				if(total < depo){
					player.sendMessage(LanguageConfiguration.MESSAGE_NOT_ENOUGH_EXP.getMessage());
					return;
				}
				// The bank is credited before the player's experience drops by the same amount.
				expInfo.addExp(depo);
				EXPUtils.setTotalExperience(player, total - depo);
				player.sendMessage(LanguageConfiguration.MESSAGE_EXP_DEPOSIT.getMessage().replace("<a>", "" + depo));
			}catch(Exception ex){
				player.sendMessage(LanguageConfiguration.MESSAGE_INVALID_EXP.getMessage());
			}
			if(hasLocationChanged(bankInfo.getLast(), player.getLocation())){
				return;
			}
			Bukkit.getScheduler().runTask(BankPlugin.getInstance(), () -> bankInfo.openExp(player));
			return;
		}
		LoansInfo loansInfo;
		if((loansInfo = corePlayers.getInfo(LoansInfo.class)).wantsLoan()){
			loansInfo.setWantsLoan(false);
			event.setCancelled(true);
			try{
				double loan = Double.parseDouble(event.getMessage().replaceAll("[^\\d.]", ""));
				if(loan < 0){
					loan = 0;
				}
				// This branch only stores the requested amount with setLoanWanting before the
				// loans menu reopens.
				loansInfo.setLoanWanting(loan);
			}catch(Exception ex){
				player.sendMessage(LanguageConfiguration.MESSAGE_INVALID_LOAN.getMessage());
			}
			if(hasLocationChanged(bankInfo.getLast(), player.getLocation())){
				return;
			}
			Bukkit.getScheduler().runTask(BankPlugin.getInstance(), () -> bankInfo.openLoans(player));
			return;
		}else if(loansInfo.wantsLoanToPayback()){
			loansInfo.setWantsLoanToPayback(false);
			event.setCancelled(true);
			try{
				double payback = Double.parseDouble(event.getMessage().replaceAll("[^\\d.]", ""));
				if(payback < 0){
					payback = 0;
				}
				// The payback goes to the loan previously chosen, as returned by getLoanToPayback.
				loansInfo.paybackLoan(corePlayers, payback, loansInfo.getLoanToPayback());
			}catch(Exception ex){
				player.sendMessage(LanguageConfiguration.MESSAGE_INVALID_LOAN.getMessage());
			}
			if(hasLocationChanged(bankInfo.getLast(), player.getLocation())){
				return;
			}
			// Reopens the single-loan view instead of the loans list.
			Bukkit.getScheduler().runTask(BankPlugin.getInstance(), () -> bankInfo.openLoanView(player));
			return;
		}else if(loansInfo.wantsTakeOutCustomPayback()){
			loansInfo.setWantsTakeOutCustomPayback(false);
			event.setCancelled(true);
			try{
				double payback = Double.parseDouble(event.getMessage().replaceAll("[^\\d.]", ""));
				if(payback < 0){
					payback = 0;
				}
				loansInfo.setTakeOutPaybackCustom(payback);
			}catch(Exception ex){
				player.sendMessage(LanguageConfiguration.MESSAGE_INVALID_LOAN.getMessage());
			}
			if(hasLocationChanged(bankInfo.getLast(), player.getLocation())){
				return;
			}
			// Returns to the take-out menu after storing the custom payback.
			Bukkit.getScheduler().runTask(BankPlugin.getInstance(), () -> bankInfo.openLoansTakeOut(player));
			return;
		}else if(loansInfo.wantsViewCustomPayback()){
			loansInfo.setWantsViewCustomPayback(false);
			event.setCancelled(true);
			try{
				double payback = Double.parseDouble(event.getMessage().replaceAll("[^\\d.]", ""));
				if(payback < 0){
					payback = 0;
				}
				// The custom payback for the viewed loan is raised to at least
				// LOANS_PAYBACK_MINIMUM, so with a minimum of 10 a reply of 4 becomes 10.
				if(payback < BankPluginConfiguration.LOANS_PAYBACK_MINIMUM.get()){
					payback = BankPluginConfiguration.LOANS_PAYBACK_MINIMUM.get();
				}
				loansInfo.getViewing().setPayback(payback);
			}catch(Exception ex){
				player.sendMessage(LanguageConfiguration.MESSAGE_INVALID_LOAN.getMessage());
			}
			if(hasLocationChanged(bankInfo.getLast(), player.getLocation())){
				return;
			}
			Bukkit.getScheduler().runTask(BankPlugin.getInstance(), () -> bankInfo.openLoanView(player));
			return;
		}
	}
	
	
	/**
	 * Compares only world and block coordinates, so turning or moving within the same block counts
	 * as unchanged. A null on either side also reports unchanged, so the menu still reopens.
	 */
	public static boolean hasLocationChanged(Location from, Location to){
		if(from == null || to == null){
			return false;
		}
		if(from.getWorld() != to.getWorld() || from.getBlockX() != to.getBlockX() || from.getBlockY() != to.getBlockY() || from.getBlockZ() != to.getBlockZ()){
			return true;
		}
		return false;
	}
	
}
