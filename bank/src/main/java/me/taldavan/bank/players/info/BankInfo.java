/*
 * Holds one player's bank state beside a core player record: a per-player YAML config, a log file,
 * the load time, the last location and the loading, locked and disabled flags. load() builds the
 * file handles and schedules update(), which hands one snapshot of the player's effective
 * permissions to the item and loan info objects. sendInfo and replaceInfo fill language templates
 * with money, exp, interest timer and loan totals. Each open method refuses with a message while
 * the bank is disabled, and otherwise points the player at one shared inventory instance.
 * openChoose adds world, game mode, lock, loading and PIN checks before it picks the first screen.
 */
package me.taldavan.bank.players.info;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;

import me.taldavan.bank.BankCoreHandler;
import me.taldavan.bank.BankLog;
import me.taldavan.bank.BankPlugin;
import me.taldavan.bank.BankPluginConfiguration;
import me.taldavan.bank.LanguageConfiguration;
import me.taldavan.bank.players.interest.ExpInterestManager;
import me.taldavan.bank.players.interest.MoneyInterestManager;
import me.taldavan.bank.players.inventory.AddItemsInventory;
import me.taldavan.bank.players.inventory.BalanceInventory;
import me.taldavan.bank.players.inventory.BankInventory;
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
import me.taldavan.bank.players.loan.Loan;
import me.taldavan.bank.players.loan.LoanManager;
import me.taldavan.bank.save.LoaderThread;
import me.taldavan.core.CorePlugin;
import me.taldavan.core.configuration.AdvancedConfiguration;
import me.taldavan.core.configuration.Configuration;
import me.taldavan.core.players.CorePlayers;
import me.taldavan.core.players.info.CorePlayersInfo;
import me.taldavan.core.utils.EXPUtils;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.permissions.PermissionAttachmentInfo;

public class BankInfo extends CorePlayersInfo{
	protected Configuration	config;
	protected Location		last;
	/**
	 * Set to the wall-clock time when load() runs. getSecondsSinceJoined measures from it, and
	 * openChoose uses that to break a lock held for more than 30 seconds.
	 */
	protected long			joined;
	protected File			log;
	
	public BankInfo(CorePlayers pl){
		super(pl);
	}
	
	@Override
	public void load(){
		config = new Configuration(BankPlugin.getInstance(), "/players/config/" + pl.getUUIDString() + ".yml");
		log = new File(BankPlugin.getInstance().getDataFolder(), "/players/logs/" + pl.getUUIDString() + ".log");
		joined = System.currentTimeMillis();
		// The permission-based limits depend on the player being online, so they are checked on
		// the main thread after load rather than inside it.
		delayCheck();
	}
	
	/**
	 * Does nothing. The overload that takes a BooleanPath is the one that hands the player to
	 * LoaderThread.
	 */
	@Override
	public void save(){
	}
	
	/**
	 * Starts true, so openChoose shows the loading message until something calls
	 * setLoading(false). An AtomicBoolean makes a set from another thread visible here.
	 */
	protected AtomicBoolean	loading		= new AtomicBoolean(true);
	/**
	 * Mirrors the save loader's lock flag for this UUID. checkLocked refreshes it, and openChoose
	 * may clear it.
	 */
	protected boolean		locked		= false;
	protected boolean		disabled	= false;
	
	public void delayCheck(){
		// A delay of 0 runs update on the next server tick. The optional second run is given in
		// seconds times 20 ticks, so a setting of 5 waits 100 ticks. That second run is scheduled
		// only if the player is online when delayCheck is called.
		Bukkit.getScheduler().scheduleSyncDelayedTask(CorePlugin.getInstance(), () -> update(), 0L);
		if(BankPluginConfiguration.DELAY_PERMISSION_CHECK.get() && pl.getPlayer() != null){
			Bukkit.getScheduler().scheduleSyncDelayedTask(CorePlugin.getInstance(), () -> update(),
					BankPluginConfiguration.DELAY_PERMISSION_CHECK_TIME.get() * 20);
		}
	}
	
	public void update(){
		Player p = pl.getPlayer();
		if(p != null){
			// The permissions are copied into one list, so the slot check and both loan checks
			// read the same snapshot. Nothing happens while the player is offline.
			List<PermissionAttachmentInfo> permissions = new ArrayList<>(p.getEffectivePermissions());
			BankItemsInfo items = pl.getInfo(BankItemsInfo.class);
			items.checkBankPermissionSlots(p, permissions);
			
			LoansInfo info = pl.getInfo(LoansInfo.class);
			info.checkLoanMax(p, permissions);
			info.checkLowestInterest(p, permissions);
		}
	}
	
	public Configuration getConfig(){
		return config;
	}
	
	public File getLogs(){
		return log;
	}
	
	public boolean getDisabled(){
		return disabled;
	}
	
	public boolean getLocked(){
		return locked;
	}
	
	public boolean getLoading(){
		return loading.get();
	}
	
	public Location getLast(){
		return last;
	}
	
	public double getSecondsSinceJoined(){
		// Dividing by 100 gives tenths of a second, ceil rounds up, and dividing by 10 gives
		// seconds with one decimal: 1,234 ms becomes 12.34, then 13, then 1.3.
		return Math.ceil((System.currentTimeMillis() - joined) / 100D) / 10D;
	}
	
	public void setLocked(boolean b){
		locked = b;
	}
	
	public void setLoading(boolean b){
		loading.set(b);
	}
	
	public void setLastLocation(Location l){
		last = l;
	}
	
	public void checkLocked(){
		locked = BankCoreHandler.getInstance().getSaveType().getLoader().isLocked(pl.getUUIDString());
	}
	
	public void disable(){
		BankLog.print(pl.getUUIDString() + ": disabled");
		disabled = true;
	}
	
	/**
	 * Queues a save only when the given config flag is on.
	 */
	public void save(AdvancedConfiguration.BooleanPath path){
		if(path.get()){
			LoaderThread.getInstance().save(pl, false);
		}
	}
	
	public void enable(){
		disabled = false;
	}
	
	public String format(double d){
		// String.format without a locale uses the default format locale, so the decimal separator
		// may be a comma.
		return String.format("%.2f", d);
	}
	
	/**
	 * Sends a border, the info lines, the loan lines only when loans are enabled and the player
	 * has at least one loan, and a closing border.
	 */
	public void sendInfo(CommandSender sender){
		sender.sendMessage(LanguageConfiguration.MESSAGE_INFO_BORDER.getMessage());
		for(String s : LanguageConfiguration.MESSAGE_INFO.getMessage()){
			sender.sendMessage(replaceInfo(s));
		}
		if(BankPluginConfiguration.LOANS_ENABLED.get() && !pl.getInfo(LoansInfo.class).getLoans().isEmpty()){
			for(String s : LanguageConfiguration.MESSAGE_INFO_LOANS.getMessage()){
				sender.sendMessage(replaceInfo(s));
			}
		}
		sender.sendMessage(LanguageConfiguration.MESSAGE_INFO_BORDER.getMessage());
	}
	
	public void sendInfo(){
		// The player must be online here, because the messages go straight to pl.getPlayer().
		Player player = pl.getPlayer();
		player.sendMessage(LanguageConfiguration.MESSAGE_INFO_BORDER.getMessage());
		for(String s : LanguageConfiguration.MESSAGE_INFO.getMessage()){
			player.sendMessage(replaceInfo(s));
		}
		if(BankPluginConfiguration.LOANS_ENABLED.get() && !pl.getInfo(LoansInfo.class).getLoans().isEmpty()){
			for(String s : LanguageConfiguration.MESSAGE_INFO_LOANS.getMessage()){
				player.sendMessage(replaceInfo(s));
			}
		}
		player.sendMessage(LanguageConfiguration.MESSAGE_INFO_BORDER.getMessage());
	}
	
	public String replaceInfo(String message){
		MoneyInfo money = pl.getInfo(MoneyInfo.class);
		String ret = message.replaceAll("<bank_money>", "" + format(money.getMoney()));
		
		ExpInfo exp = pl.getInfo(ExpInfo.class);
		int level = 0;
		int storedExp = (int) Math.floor(exp.getExp());
		// Finds the highest level whose total experience requirement the floored stored exp
		// reaches. The level stays 0 below the requirement for level 1.
		while(storedExp >= EXPUtils.getTotalExperience(level + 1)){
			level++;
		}
		ret = ret.replaceAll("<bank_exp>", "" + format(exp.getExp())).replaceAll("<bank_exp_level>", "" + level);
		
		if(BankPluginConfiguration.MONEY_INTEREST_ENABLED.get()){
			// The long division truncates before Math.ceil sees it, so 90,500 ms left gives 90
			// seconds and 1 minute. A time already passed gives a negative count.
			int seconds = (int) Math.ceil((MoneyInterestManager.getInstance().getNextTime() - System.currentTimeMillis()) / 1000);
			ret = ret.replaceAll("<bank_money_interest_seconds>", "" + seconds).replaceAll("<bank_money_interest_minutes>",
					"" + (seconds / 60));
		}
		
		if(BankPluginConfiguration.EXP_INTEREST_ENABLED.get()){
			int seconds = (int) Math.ceil((ExpInterestManager.getInstance().getNextTime() - System.currentTimeMillis()) / 1000);
			ret = ret.replaceAll("<bank_exp_interest_seconds>", "" + seconds).replaceAll("<bank_exp_interest_minutes>", "" + (seconds / 60));
		}
		
		// LoanManager runs only while loans are enabled.
		if(BankPluginConfiguration.LOANS_ENABLED.get() && BankPluginConfiguration.LOANS_INTEREST_ENABLED.get()){
			int seconds = (int) Math.ceil((LoanManager.getInstance().getInterestTime() - System.currentTimeMillis()) / 1000);
			ret = ret.replaceAll("<bank_loan_interest_seconds>", "" + seconds).replaceAll("<bank_loan_interest_minutes>", "" + (seconds / 60));
		}
		
		if(BankPluginConfiguration.LOANS_ENABLED.get() && BankPluginConfiguration.LOANS_PAYBACK_ENABLED.get()){
			int seconds = (int) Math.ceil((LoanManager.getInstance().getPaybackTime() - System.currentTimeMillis()) / 1000);
			ret = ret.replaceAll("<bank_loan_payback_seconds>", "" + seconds).replaceAll("<bank_loan_payback_minutes>", "" + (seconds / 60));
		}
		
		if(BankPluginConfiguration.LOANS_ENABLED.get()){
			LoansInfo info = pl.getInfo(LoansInfo.class);
			if(!info.getLoans().isEmpty()){
				double amount = 0;
				double left = 0;
				double payback = 0;
				double interest = 0;
				// Sums over all loans. Interest is each remaining amount times its rate: 100 left
				// at 0.05 plus 200 left at 0.1 gives 25.
				for(Loan loan : info.getLoans()){
					amount += loan.getOriginal();
					left += loan.getAmount();
					payback += loan.getPayback();
					interest += loan.getAmount() * loan.getInterest();
				}
				// The amount paid is the original totals minus what remains, counting all loans
				// together.
				double paid = amount - left;
				// Stays "infinite", with the formatted days at 0.00, when deadlines are disabled.
				String daysLeftRounded = "infinite";
				double daysleft = 0;
				if(BankPluginConfiguration.LOANS_DEADLINE_ENABLED.get()){
					// Only the soonest deadline counts. Its distance in milliseconds is divided by
					// 86,400,000, so 36 hours gives 1.50 formatted and 2 rounded up.
					long earliestDeadline = Long.MAX_VALUE;
					for(Loan loan : info.getLoans()){
						if(loan.getDeadLine() < earliestDeadline){
							earliestDeadline = loan.getDeadLine();
						}
					}
					daysleft = (earliestDeadline - System.currentTimeMillis()) / 86400000D;
					daysLeftRounded = "" + (int) Math.ceil(daysleft);
				}
				// These placeholders are replaced only when loans are enabled and the player has
				// loans. Otherwise they stay in the text as written.
				ret = ret.replaceAll("<bank_loan_total>", format(amount)).replaceAll("<bank_loan_paid>", format(paid)).replaceAll("<bank_loan_left>", format(left));
				ret = ret.replaceAll("<bank_loan_interest>", format(interest)).replaceAll("<bank_loan_payback>", format(payback));
				ret = ret.replaceAll("<bank_loan_deadline_days_formatted>", format(daysleft)).replaceAll("<bank_loan_deadline_days>", daysLeftRounded);
			}
		}
		
		// The name is replaced last, after every bank placeholder.
		ret = ret.replaceAll("<name>", pl.getName());
		return ret;
	}
	
	/**
	 * Each open method shares one pattern: while disabled it sends the disabled message and leaves
	 * the current view alone. Otherwise setOpenInventory records which shared inventory the player
	 * is viewing.
	 */
	public void openBuySlots(Player player){
		if(disabled){
			player.sendMessage(LanguageConfiguration.MESSAGE_BANK_DISABLED.getMessage());
			return;
		}
		pl.setOpenInventory(BuySlotsInventory.getInstance());
	}
	
	public void openBuyTabs(Player player){
		if(disabled){
			player.sendMessage(LanguageConfiguration.MESSAGE_BANK_DISABLED.getMessage());
			return;
		}
		pl.setOpenInventory(BuyTabsInventory.getInstance());
	}
	
	public void openAdd(Player player){
		if(disabled){
			player.sendMessage(LanguageConfiguration.MESSAGE_BANK_DISABLED.getMessage());
			return;
		}
		pl.setOpenInventory(AddItemsInventory.getInstance());
	}
	
	public void openRemove(Player player){
		if(disabled){
			player.sendMessage(LanguageConfiguration.MESSAGE_BANK_DISABLED.getMessage());
			return;
		}
		pl.setOpenInventory(RemoveItemsInventory.getInstance());
	}
	
	public void openMoney(Player player){
		if(disabled){
			player.sendMessage(LanguageConfiguration.MESSAGE_BANK_DISABLED.getMessage());
			return;
		}
		pl.setOpenInventory(BalanceInventory.getInstance());
	}
	
	public void openExp(Player player){
		if(disabled){
			player.sendMessage(LanguageConfiguration.MESSAGE_BANK_DISABLED.getMessage());
			return;
		}
		pl.setOpenInventory(ExpInventory.getInstance());
	}
	
	public void openPin(Player player, Runnable after){
		openPin(player, true, after);
	}
	
	/**
	 * With check false, or once the PIN has been passed this session, the follow-up runs at once.
	 * Otherwise the follow-up is stored in PinInfo, so a later call, after more digits are
	 * entered, can still run it.
	 */
	public void openPin(Player player, boolean check, Runnable after){
		if(disabled){
			player.sendMessage(LanguageConfiguration.MESSAGE_BANK_DISABLED.getMessage());
			return;
		}
		PinInfo info = pl.getInfo(PinInfo.class);
		if(!check || info.hasPassedPin()){
			if(after != null){
				after.run();
			}
			return;
		}
		info.setAfter(after);
		String temppin = info.getTempPin();
		String pin = info.getPin();
		if(temppin != null && pin != null){
			// A full match marks the PIN as entered. The inventory is closed before the follow-up
			// runs, so a screen that the follow-up opens is not closed afterwards. The temporary
			// entry is cleared last.
			if(temppin.equals(pin)){
				info.setEnteredPin(true);
				player.closeInventory();
				if(after != null){
					after.run();
				}
				info.setTempPin(null);
				return;
			}else if(temppin.length() >= 4){
				player.sendMessage(LanguageConfiguration.MESSAGE_PIN_WRONG.getMessage());
				info.setTempPin(null);
				player.closeInventory();
				return;
			}
		}
		// Redraws the PIN screen that is already open, rather than opening it again, while digits
		// are being entered.
		if(pl.hasInventoryOpen(PinInventory.class)){
			pl.refreshInventory();
		}else{
			pl.setOpenInventory(PinInventory.getInstance());
		}
	}
	
	public void openPinOptions(Player player){
		if(disabled){
			player.sendMessage(LanguageConfiguration.MESSAGE_BANK_DISABLED.getMessage());
			return;
		}
		pl.setOpenInventory(PinOptionsInventory.getInstance());
	}
	
	public void openPinSet(Player player){
		if(disabled){
			player.sendMessage(LanguageConfiguration.MESSAGE_BANK_DISABLED.getMessage());
			return;
		}
		PinInfo info = pl.getInfo(PinInfo.class);
		String temppin = info.getTempPin();
		if(temppin != null){
			// Exactly four characters become the new PIN, count as entered, and lead to the start
			// screen without a second PIN check. Anything longer is dropped and the view closed,
			// and anything shorter keeps the set screen showing.
			if(temppin.length() == 4){
				info.setEnteredPin(true);
				info.setPin(temppin);
				player.sendMessage(LanguageConfiguration.MESSAGE_PIN_NEW.getMessage());
				openChoose(player, false);
				info.setTempPin(null);
				return;
			}else if(temppin.length() >= 4){
				player.closeInventory();
				info.setTempPin(null);
				return;
			}
		}
		// This compares identity with the shared instance, so a refresh happens only while that
		// exact screen is open.
		if(pl.getOpenInventory() == PinSetInventory.getInstance()){
			pl.refreshInventory();
		}else{
			pl.setOpenInventory(PinSetInventory.getInstance());
		}
	}
	
	public void openTabItemPicker(Player player){
		if(disabled){
			player.sendMessage(LanguageConfiguration.MESSAGE_BANK_DISABLED.getMessage());
			return;
		}
		pl.setOpenInventory(TabItemPickerInventory.getInstance());
	}
	
	public void openChoose(Player player, boolean check){
		if(disabled){
			player.sendMessage(LanguageConfiguration.MESSAGE_BANK_DISABLED.getMessage());
			return;
		}
		// A disabled world returns with no message, unlike the other refusals.
		if(BankPluginConfiguration.WORLDS_DISABLED.get().contains(player.getWorld().getName())){
			return;
		}
		if(BankPluginConfiguration.GAMEMODE_CREATIVE_DISABLED.get() && player.getGameMode().equals(GameMode.CREATIVE)){
			player.sendMessage(LanguageConfiguration.MESSAGE_NO_CREATIVE_MODE.getMessage());
			return;
		}
		// The lock is re-read from the loader first. A lock still held more than 30 seconds after
		// load() is cleared in the loader and here. Once the lock is gone, the data is
		// force-loaded before the loading flag is checked.
		if(locked){
			checkLocked();
			if(locked && this.getSecondsSinceJoined() > 30){
				BankCoreHandler.getInstance().getSaveType().getLoader().setLocked(pl.getUUIDString(), false);
				locked = false;
			}
			if(locked){
				player.sendMessage(LanguageConfiguration.MESSAGE_BANK_LOADING.getMessage());
				return;
			}
			LoaderThread.getInstance().forceLoad(pl);
		}
		if(this.getLoading()){
			player.sendMessage(LanguageConfiguration.MESSAGE_BANK_LOADING.getMessage());
			return;
		}
		// Every successful open clears the pending money and exp deposit and withdraw flags and
		// the loan request flags. The first true flag among items-only, money-only and exp-only
		// then picks the screen, and the choose menu is the default.
		this.openPin(player, check, () -> {
			if(BankPluginConfiguration.DEBUG.get()){
				BankPlugin.getInstance().getLogger().log(Level.INFO, "Opening Bank for " + pl.getUUIDString());
			}
			ExpInfo exp = pl.getInfo(ExpInfo.class);
			exp.setExpDeposit(false);
			exp.setExpWithdraw(false);
			MoneyInfo money = pl.getInfo(MoneyInfo.class);
			money.setMoneyDeposit(false);
			money.setMoneyWithdraw(false);
			LoansInfo info = pl.getInfo(LoansInfo.class);
			info.setWantsLoan(false);
			info.setWantsLoanToPayback(false);
			if(BankPluginConfiguration.ITEMS_ONLY.get()){
				openBank(player);
			}else if(BankPluginConfiguration.MONEY_ONLY.get()){
				openMoney(player);
			}else if(BankPluginConfiguration.EXP_ONLY.get()){
				openExp(player);
			}else{
				pl.setOpenInventory(ChooseInventory.getInstance());
			}
		});
	}
	
	public void openBank(Player player){
		if(disabled){
			player.sendMessage(LanguageConfiguration.MESSAGE_BANK_DISABLED.getMessage());
			return;
		}
		pl.setOpenInventory(BankInventory.getInstance());
	}
	
	/**
	 * Only the disabled flag is checked here, not whether loans are enabled.
	 */
	public void openLoans(Player player){
		if(disabled){
			player.sendMessage(LanguageConfiguration.MESSAGE_BANK_DISABLED.getMessage());
			return;
		}
		pl.setOpenInventory(LoansInventory.getInstance());
	}
	
	public void openLoansView(Player player){
		if(disabled){
			player.sendMessage(LanguageConfiguration.MESSAGE_BANK_DISABLED.getMessage());
			return;
		}
		pl.setOpenInventory(LoansViewInventory.getInstance());
	}
	
	public void openLoanView(Player player){
		if(disabled){
			player.sendMessage(LanguageConfiguration.MESSAGE_BANK_DISABLED.getMessage());
			return;
		}
		pl.setOpenInventory(LoanViewInventory.getInstance());
	}
	
	public void openLoansTakeOut(Player player){
		if(disabled){
			player.sendMessage(LanguageConfiguration.MESSAGE_BANK_DISABLED.getMessage());
			return;
		}
		pl.setOpenInventory(LoansTakeOutInventory.getInstance());
	}
	
	public void openSort(Player player){
		if(disabled){
			player.sendMessage(LanguageConfiguration.MESSAGE_BANK_DISABLED.getMessage());
			return;
		}
		pl.setOpenInventory(SortInventory.getInstance());
	}
	
	/**
	 * Same disabled check as the other screens, and nothing else is required before the trash
	 * screen opens.
	 */
	public void openTrashcan(Player player){
		if(disabled){
			player.sendMessage(LanguageConfiguration.MESSAGE_BANK_DISABLED.getMessage());
			return;
		}
		pl.setOpenInventory(TrashcanInventory.getInstance());
	}
}
