/*
 * Handles the bank command's subcommands through one onCommand that switches on the first
 * argument. When arguments are missing it sends help lines; otherwise it acts on the sender or on
 * a named online player. Player state is reached through CorePlayerManager and the info objects
 * attached to each player (BankInfo, BankItemsInfo, MoneyInfo, ExpInfo, PinInfo), while
 * storage-wide work goes through the save type's loader. Money and experience transfers are
 * wrapped in Runnables passed to BankInfo.openPin, so balances change inside that callback rather
 * than during the command call itself. A static string of entity type names, built on first use,
 * backs the error text of the citizen spawn path.
 */
package me.taldavan.bank.command;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.HashMap;
import java.util.Map;

import me.taldavan.bank.BankPlugin;
import me.taldavan.bank.BankPluginConfiguration;
import me.taldavan.bank.Format;
import me.taldavan.bank.LanguageConfiguration;
import me.taldavan.bank.banktypes.ChestManager;
import me.taldavan.bank.banktypes.CitizensManager;
import me.taldavan.bank.players.PlayerManager;
import me.taldavan.bank.players.info.BankInfo;
import me.taldavan.bank.players.info.BankItemsInfo;
import me.taldavan.bank.players.info.ExpInfo;
import me.taldavan.bank.players.info.MoneyInfo;
import me.taldavan.bank.players.info.PinInfo;
import me.taldavan.core.commands.AbstractCommand;
import me.taldavan.core.json.JSONObject;
import me.taldavan.core.players.CorePlayerManager;
import me.taldavan.core.players.CorePlayers;
import me.taldavan.core.utils.EXPUtils;
import me.taldavan.core.utils.ItemUtils;
import me.taldavan.core.vault.Eco;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Command whose argument-less form lists only the subcommands the sender is permitted to use.
 */
public class BankCommand extends AbstractCommand{
	/**
	 * Passes the command name up first and then calls register(), so registration happens during
	 * construction and only after the superclass holds the name.
	 */
	public BankCommand(String command){
		super(command);
		register();
	}

	@Override
	public boolean onCommand(final CommandSender s,Command cmd,String label, String[] args){
		// With no arguments, a header is followed by one line per subcommand the sender may use;
		// "money" also needs Vault and money enabled in the config, and "exp" needs exp enabled.
		// The list never shows "info" or "test".
		if(args.length == 0){
			s.sendMessage(LanguageConfiguration.COMMAND_BASE.getMessage());
			if(s.hasPermission("bank.add")){
				s.sendMessage("/" + cmd.getLabel() + " add");
			}
			if(s.hasPermission("bank.cleanup")){
				s.sendMessage("/" + cmd.getLabel() + " cleanup");
			}
			if(s.hasPermission("bank.exp") && BankPluginConfiguration.EXP_ENABLED.get()){
				if(BankPluginConfiguration.EXP_ENABLED.get()){
					s.sendMessage("/" + cmd.getLabel() + " exp");
				}
			}
			if(s.hasPermission("bank.give")){
				s.sendMessage("/" + cmd.getLabel() + " give");
			}
			if(s.hasPermission("bank.json")){
				s.sendMessage("/" + cmd.getLabel() + " json");
			}
			if(s.hasPermission("bank.log")){
				s.sendMessage("/" + cmd.getLabel() + " log");
			}
			if(s.hasPermission("bank.lookup")){
				s.sendMessage("/" + cmd.getLabel() + " lookup");
			}
			if(s.hasPermission("bank.money") && BankPlugin.getInstance().hasVault() && BankPluginConfiguration.MONEY_ENABLED.get()){
				s.sendMessage("/" + cmd.getLabel() + " money");
			}
			if(s.hasPermission("bank.open")){
				s.sendMessage("/" + cmd.getLabel() + " open");
			}
			if(s.hasPermission("bank.pin")){
				s.sendMessage("/" + cmd.getLabel() + " pin");
			}
			if(s.hasPermission("bank.reload")){
				s.sendMessage("/" + cmd.getLabel() + " reload");
			}
			if(s.hasPermission("bank.remove")){
				s.sendMessage("/" + cmd.getLabel() + " remove");
			}
			if(s.hasPermission("bank.adminslots")){
				s.sendMessage("/" + cmd.getLabel() + " slots");
			}
			if(s.hasPermission("bank.update")){
				s.sendMessage("/" + cmd.getLabel() + " update");
			}
			return true;
		}else{
			// The first argument is lowercased before matching, so "OPEN" and "open" reach the
			// same case; nested switches lowercase their sub-keyword the same way.
			switch(args[0].toLowerCase()){
				case "info":{
					// Only an op who is a player gets this item report; anyone else gets false and
					// the usage text.
					if(!(s instanceof Player) || !s.isOp()){
						return false;
					}
					Player player = (Player)s;
					ItemStack is = player.getInventory().getItemInMainHand();
					if(is == null){
						player.sendMessage("null");
						return true;
					}
					try{
						// Prints the held item's type, durability and whether it has meta, then
						// the display name, enchantments as name:level; pairs and the joined lore,
						// each only when present.
						player.sendMessage("Material: " + is.getType().name());
						player.sendMessage("Damage: " + is.getDurability());
						player.sendMessage("ItemMeta: " + is.hasItemMeta());
						ItemMeta im = is.getItemMeta();
						if(im != null && im.hasDisplayName()){
							player.sendMessage("DisplayName: " + im.getDisplayName());
						}
						if(im != null && im.hasEnchants()){
							StringBuilder sb = new StringBuilder("Enchants: ");
							for(Map.Entry<Enchantment,Integer> e : im.getEnchants().entrySet()){
								sb.append(e.getKey().getName() + ":" + e.getValue() + ";");
							}
							player.sendMessage(sb.toString());
						}
						if(im != null && im.hasLore()){
							StringBuilder sb = new StringBuilder("Lore: '");
							for(String lore : im.getLore()){
								sb.append(lore);
							}
							sb.append("'");
							player.sendMessage(sb.toString());
						}
						// tag stays null when no NMS copy can be made, so the JSON round trip
						// below is skipped and the two lines after this simply print "null".
						Object tag = null;
						Object nis = ItemUtils.getInstance().getNMSCopy(is);
						if(nis != null){
							tag = ItemUtils.getInstance().getTag(nis);
						}
						player.sendMessage("" + nis);
						player.sendMessage("" + tag);
						if(nis != null && tag != null){
							Object taglist = ItemUtils.getInstance().getNewNBTTagList();
							Object taglist1 = ItemUtils.getInstance().getNewNBTTagList();
							Object taglist2 = ItemUtils.getInstance().getNewNBTTagList();
							ItemUtils.getInstance().addToList(taglist, ItemUtils.getInstance().getNewNBTTagByte((byte)0));
							ItemUtils.getInstance().addToList(taglist1, ItemUtils.getInstance().getNewNBTTagByte((byte)1));
							ItemUtils.getInstance().addToList(taglist2, ItemUtils.getInstance().getNewNBTTagByte((byte)0));
							s.sendMessage("Tag: " + tag.toString());
							// The tag is turned into JSON and back, and the two tags are compared.
							// The held item is then replaced by a copy carrying the rebuilt tag,
							// so this subcommand changes the item in hand and does not only report
							// on it.
							JSONObject jo = new JSONObject();
							ItemUtils.getInstance().convertCompoundTagToJSON(tag, jo);
							s.sendMessage("J: " + jo.toString());
							Object rebuiltTag = ItemUtils.getInstance().convertJSONToCompoundTag(jo);
							s.sendMessage("Tag1: " + rebuiltTag);
							s.sendMessage("Equals: " + ItemUtils.getInstance().compareCompoundTag(tag, rebuiltTag));
							ItemUtils.getInstance().setTag(nis, rebuiltTag);
							player.setItemInHand(ItemUtils.getInstance().asBukkitCopy(nis));
						}
					}catch(Exception e){
						e.printStackTrace();
					}
					return true;
				}
				case "cleanup":{
					if(!s.hasPermission("bank.cleanup")){
						return false;
					}
					// The loader's cleanup runs on a new thread, so the command returns at once
					// and the count of cleaned banks reaches the sender when that thread finishes.
					new Thread(new Runnable(){
						@Override
						public void run(){
							s.sendMessage("[Bank] Cleaned up " + BankPlugin.getInstance().getSaveType().getLoader().cleanup() + " banks");
						}
					}).start();
					return true;
				}
				// For an op player this does nothing beyond returning true; any other sender gets
				// false.
				case "test":{
					if(s instanceof Player && s.isOp()){
						return true;
					}
					return false;
				}
				case "open":{
					// A player with bank.open opens their own bank chooser, unless their bank is
					// disabled, in which case they get the disabled message and false.
					if((s instanceof Player)){
						if(!s.hasPermission("bank.open")){
							return false;
						}
						Player player = (Player)s;
						CorePlayers pl = CorePlayerManager.getInstance().getPlayer(player);
						BankInfo bi = pl.getInfo(BankInfo.class);
						if(bi.getDisabled()){
							player.sendMessage(LanguageConfiguration.MESSAGE_BANK_DISABLED.getMessage());
							return false;
						}
						bi.openChoose(player, true);
						return true;
					}else{
						// A non-player sender with bank.admin and exactly one name after "open"
						// opens the chooser for that online player; the disabled-bank message then
						// goes to the target, not to the sender.
						if(s.hasPermission("bank.admin") && args.length == 2){
							Player player = Bukkit.getPlayer(args[1]);
							if(player != null){
								CorePlayers pl = CorePlayerManager.getInstance().getPlayer(player);
								BankInfo bi = pl.getInfo(BankInfo.class);
								if(bi.getDisabled()){
									player.sendMessage(LanguageConfiguration.MESSAGE_BANK_DISABLED.getMessage());
									return false;
								}
								bi.openChoose(player, true);
								return true;
							}
						}
						
						// Reached by every non-player sender whose admin path did not open a bank,
						// including one naming a player who is offline or lacking bank.admin.
						s.sendMessage(ChatColor.RED + "Command can only be run by players");
						return false;
					}
				}
				case "give":{
					if(!s.hasPermission("bank.give")){
						return false;
					}
					// Needs a player name and a JSON argument. Only args[2] is parsed, and Bukkit
					// splits arguments on spaces, so the JSON must contain none; extra arguments
					// are ignored.
					if(args.length <= 2){
						s.sendMessage(LanguageConfiguration.COMMAND_GIVE.getMessage());
						s.sendMessage("/" + cmd.getLabel() + " give <name> <json>");
						return true;
					}
					// The target must be online; a JSON parse failure is printed to the console
					// and reported to the sender with the raw arguments.
					Player player = Bukkit.getPlayer(args[1]);
					if(player == null){
						s.sendMessage("Unknown player " + args[1]);
						return false;
					}
					ItemStack is = null;
					try{
						is = ItemUtils.getInstance().convertJSONToItemStack(new JSONObject(args[2]));
					}catch(Exception e){
						e.printStackTrace();
						s.sendMessage("Failed to give " + args[1] + ":" + args[2]);
						return false;
					}
					// The CorePlayers entry is looked up only after the item has parsed, and a
					// null entry is reported like an unknown player.
					CorePlayers pl = CorePlayerManager.getInstance().getPlayer(player);
					if(pl == null){
						s.sendMessage("Unknown player " + args[1]);
						return false;
					}
					// forceAddBankItem is called without any confirmation message, so a successful
					// give is silent to both sender and target.
					pl.getInfo(BankItemsInfo.class).forceAddBankItem(is);
					return true;
				}
				case "json":{
					if(!s.hasPermission("bank.json")){
						return false;
					}
					// Prints the held item's JSON form to the player. Air or an empty hand gives a
					// prompt and false; a conversion error is only printed to the console and
					// still returns true.
					if(s instanceof Player){
						Player player = (Player)s;
						ItemStack is = player.getItemInHand();
						if(is == null || is.getType() == Material.AIR){
							player.sendMessage("Please hold an item in your hand.");
						}else{
							try{
								player.sendMessage(ItemUtils.getInstance().convertItemStackToJSON(is).toString());
							}catch(Exception e){
								e.printStackTrace();
							}
							return true;
						}
						return false;
					}
					s.sendMessage(ChatColor.RED + "Command can only be run by players");
					return false;
				}
				case "reload":{
					if(!s.hasPermission("bank.reload")){
						return false;
					}
					// Reload runs on the calling thread, and the confirmation is sent only after
					// it returns.
					BankPlugin.getInstance().reload();
					s.sendMessage(ChatColor.GREEN + "Bank reloaded");
					return true;
				}
				case "log":{
					if(!s.hasPermission("bank.log")){
						return false;
					}
					if(args.length < 2){
						s.sendMessage(LanguageConfiguration.COMMAND_LOG.getMessage());
						s.sendMessage("/" + cmd.getLabel() + " log <uuid> [timestamp:true/false]");
						return true;
					}
					// The argument is first matched against online players through
					// Bukkit.getPlayer. Only when that fails must the loader report it as stored,
					// and then an already-loaded CorePlayers entry is preferred over loading the
					// offline player on the sender's behalf.
					String uuid = args[1];
					Player onlinePlayer = Bukkit.getPlayer(uuid);
					CorePlayers pl;
					if(onlinePlayer == null){
						if(!BankPlugin.getInstance().getSaveType().getLoader().exists(uuid)){
							s.sendMessage(ChatColor.RED + "Unknown uuid " + uuid);
							return false;
						}
						pl = CorePlayerManager.getInstance().getPlayer(uuid);
						if(pl == null){
							pl = PlayerManager.getInstance().loadOfflinePlayers(s, uuid);
						}
					}else{
						pl = CorePlayerManager.getInstance().getPlayer(onlinePlayer);
					}
					// Timestamps default to on. Boolean.valueOf never throws and gives true only
					// for "true" in any letter case, so a third argument such as "yes" or "1"
					// turns them off.
					boolean timestamp = true;
					if(args.length == 3){
						try{
							timestamp = Boolean.valueOf(args[2]);
						}catch(Exception e){
							e.printStackTrace();
						}
					}
					// After downloadLogs returns, the reply reports the absolute path of the File
					// held by the player's BankInfo.
					BankPlugin.getInstance().getSaveType().getLoader().downloadLogs(pl, timestamp);
					s.sendMessage(ChatColor.GREEN + "Downloaded logs successfully.");
					s.sendMessage(ChatColor.GREEN + "Can be found at " + pl.getInfo(BankInfo.class).getLogs().getAbsolutePath());
					return true;
				}
				case "lookup":{
					if(!s.hasPermission("bank.lookup")){
						return false;
					}
					if(args.length < 2){
						s.sendMessage(LanguageConfiguration.COMMAND_LOOKUP.getMessage());
						s.sendMessage("/" + cmd.getLabel() + " lookup <username>");
						return true;
					}
					String name = args[1];
					// The name is resolved to a uuid through the loader; a null result means no
					// stored match and returns false.
					String uuid = BankPlugin.getInstance().getSaveType().getLoader().getUUID(name);
					if(uuid == null){
						s.sendMessage(ChatColor.RED + "Unknown player " + name);
						return false;
					}
					s.sendMessage("UUID for: " + name + " is " + uuid);
					return true;
				}
				case "money":{
					if(!s.hasPermission("bank.money")){
						return false;
					}
					// Money needs both Vault and money enabled in the config; if either is missing
					// the subcommand is refused as a usage error without a message.
					if(!BankPlugin.getInstance().hasVault() || !BankPluginConfiguration.MONEY_ENABLED.get()){
						return false;
					}
					if(args.length == 1){
						s.sendMessage(LanguageConfiguration.COMMAND_MONEY.getMessage());
						s.sendMessage("/" + cmd.getLabel() + " money balance");
						s.sendMessage("/" + cmd.getLabel() + " money deposit");
						s.sendMessage("/" + cmd.getLabel() + " money withdraw");
						return true;
					}
					switch(args[1].toLowerCase()){
						case "balance":{
							if(!(s instanceof Player)){
								s.sendMessage(ChatColor.RED + "Command can only be run by players");
								return false;
							}
							// The final locals let the anonymous Runnable read player and pl. The
							// balance is sent only from inside the openPin callback.
							final Player player = (Player)s;
							final CorePlayers pl = CorePlayerManager.getInstance().getPlayer(player);
							BankInfo bi = pl.getInfo(BankInfo.class);
							if(bi.getDisabled()){
								player.sendMessage(LanguageConfiguration.MESSAGE_BANK_DISABLED.getMessage());
								return false;
							}
							bi.openPin(player, new Runnable(){
								@Override
								public void run(){
									pl.getInfo(MoneyInfo.class).sendMoney(player);
								}
							});
							return true;
						}
						case "deposit":{
							if(args.length == 2){
								s.sendMessage(LanguageConfiguration.COMMAND_MONEY_DEPOSIT.getMessage());
								s.sendMessage("/" + cmd.getLabel() + " money deposit all");
								s.sendMessage("/" + cmd.getLabel() + " money deposit <amount>");
								return true;
							}
							if(!(s instanceof Player)){
								s.sendMessage(ChatColor.RED + "Command can only be run by players");
								return false;
							}
							final Player player = (Player)s;
							final CorePlayers pl = CorePlayerManager.getInstance().getPlayer(player);
							BankInfo bi = pl.getInfo(BankInfo.class);
							if(bi.getDisabled()){
								player.sendMessage(LanguageConfiguration.MESSAGE_BANK_DISABLED.getMessage());
								return false;
							}
							// The amount is read from args[2] here and kept as a final String
							// because the Runnable reads it later, when openPin calls it.
							final String amount = args[2];
							bi.openPin(player, new Runnable(){
								@Override
								public void run(){
									MoneyInfo mi = pl.getInfo(MoneyInfo.class);
									// For "all" the deposit starts from the player's Vault
									// balance, floored at 0, and is then capped so the resulting
									// bank balance does not exceed MONEY_MAX. Example with a max
									// of 1000: bank 800 and wallet 500 give 1300, so d becomes
									// 1000 - 800 = 200. A bank already above the max deposits 0.
									if(amount.equalsIgnoreCase("all")){
										double d = Eco.getInstance().getEconomy().getBalance(pl.getName());
										if(d < 0){
											d = 0;
										}
										if(mi.getMoney() > BankPluginConfiguration.MONEY_MAX.get()){
											d = 0.0;
										}else{
											double newBalance = mi.getMoney() + d;
											if(newBalance < 0 || newBalance > BankPluginConfiguration.MONEY_MAX.get()){
												d = BankPluginConfiguration.MONEY_MAX.get() - mi.getMoney();
											}
										}
										// A zero amount skips depositMoney and still reports a
										// deposit of 0; only a non-zero deposit that depositMoney
										// rejects yields the error text.
										if(d != 0.0 && !mi.depositMoney(d)){
											player.sendMessage(ChatColor.AQUA + "[Bank] " + ChatColor.RED + "There was a problem depositing all your money, please contact an administrator");
										}else{
											player.sendMessage(LanguageConfiguration.MESSAGE_MONEY_DEPOSIT.getMessage().replace("<a>", Format.formatMoney(d)));
										}
									}else{
										// A typed amount goes through the same clamping. A parse
										// failure stops with the invalid-money message, a negative
										// value becomes 0, and the result is capped at MONEY_MAX:
										// with a max of 1000 and a bank of 950, "100" deposits 50.
										// Double.parseDouble also accepts forms such as "1e3".
										double d = 0;
										try{
											d = Double.parseDouble(amount);
										}catch(Exception e){
											player.sendMessage(LanguageConfiguration.MESSAGE_INVALID_MONEY.getMessage());
											return;
										}
										if(d < 0){
											d = 0;
										}
										if(mi.getMoney() > BankPluginConfiguration.MONEY_MAX.get()){
											d = 0.0;
										}else{
											double newBalance = mi.getMoney() + d;
											if(newBalance < 0 || newBalance > BankPluginConfiguration.MONEY_MAX.get()){
												d = BankPluginConfiguration.MONEY_MAX.get() - mi.getMoney();
											}
										}
										// Here a rejected deposit is reported as not enough money
										// rather than as a general problem.
										if(d != 0.0 && !mi.depositMoney(d)){
											player.sendMessage(LanguageConfiguration.MESSAGE_NOT_ENOUGH_MONEY.getMessage());
										}else{
											player.sendMessage(LanguageConfiguration.MESSAGE_MONEY_DEPOSIT.getMessage().replace("<a>", Format.formatMoney(d)));
										}
									}
								}
							});
							return true;
						}
						case "withdraw":{
							if(args.length == 2){
								s.sendMessage(LanguageConfiguration.COMMAND_MONEY_WITHDRAW.getMessage());
								s.sendMessage("/" + cmd.getLabel() + " money withdraw all");
								s.sendMessage("/" + cmd.getLabel() + " money withdraw <amount>");
								return true;
							}
							if(!(s instanceof Player)){
								s.sendMessage(ChatColor.RED + "Command can only be run by players");
								return false;
							}
							final Player player = (Player)s;
							final CorePlayers pl = CorePlayerManager.getInstance().getPlayer(player);
							BankInfo bi = pl.getInfo(BankInfo.class);
							if(bi.getDisabled()){
								player.sendMessage(LanguageConfiguration.MESSAGE_BANK_DISABLED.getMessage());
								return false;
							}
							final String amount = args[2];
							bi.openPin(player, new Runnable(){
								@Override
								public void run(){
									MoneyInfo mi = pl.getInfo(MoneyInfo.class);
									// "all" tries to withdraw the whole bank balance;
									// withdrawMoney's result only chooses between the success
									// message and the error text.
									if(amount.equalsIgnoreCase("all")){
										double withdraw = mi.getMoney();
										if(mi.withdrawMoney(withdraw)){
											player.sendMessage(LanguageConfiguration.MESSAGE_MONEY_WITHDRAW.getMessage().replace("<a>", Format.formatMoney(withdraw)));
										}else{
											player.sendMessage(ChatColor.AQUA + "[Bank] " + ChatColor.RED + "There was a problem withdrawing all your money, please contact an administrator");
										}
									}else{
										double d = 0;
										try{
											d = Double.parseDouble(amount);
										}catch(Exception e){
											player.sendMessage(LanguageConfiguration.MESSAGE_INVALID_MONEY.getMessage());
											return;
										}
										// A negative amount becomes 0 before withdrawMoney, so
										// "-5" asks to withdraw nothing; a false result is
										// reported as not enough money in the bank.
										if(d < 0){
											d = 0;
										}
										if(mi.withdrawMoney(d)){
											player.sendMessage(LanguageConfiguration.MESSAGE_MONEY_WITHDRAW.getMessage().replace("<a>", Format.formatMoney(d)));
										}else{
											player.sendMessage(LanguageConfiguration.MESSAGE_NOT_ENOUGH_MONEY_IN_BANK.getMessage());
										}
									}
								}
							});
							return true;
						}
						default:{
							s.sendMessage(ChatColor.RED + "Unknown amount of arguments, for command /" + cmd.getLabel() + " money");
							return false;
						}
					}
				}
				case "exp":{
					// Main Command
					if(!s.hasPermission("bank.exp")){
						return false;
					}
					if(!BankPluginConfiguration.EXP_ENABLED.get()){
						return false;
					}
					if(args.length == 1){
						s.sendMessage(LanguageConfiguration.COMMAND_EXP.getMessage());
						s.sendMessage("/" + cmd.getLabel() + " exp view");
						s.sendMessage("/" + cmd.getLabel() + " exp deposit");
						s.sendMessage("/" + cmd.getLabel() + " exp withdraw");
						return true;
					}
					switch(args[1].toLowerCase()){
						// Shows the stored experience directly, without going through openPin as
						// deposit and withdraw do.
						case "view":{
							// View current exp
							if(!(s instanceof Player)){
								s.sendMessage(ChatColor.RED + "Command can only be run by players");
								return false;
							}
							if(!BankPluginConfiguration.EXP_ENABLED.get()){
								return false;
							}
							final Player player = (Player)s;
							final CorePlayers pl = CorePlayerManager.getInstance().getPlayer(player);
							BankInfo bi = pl.getInfo(BankInfo.class);
							if(bi.getDisabled()){
								player.sendMessage(LanguageConfiguration.MESSAGE_BANK_DISABLED.getMessage());
								return false;
							}
							pl.getInfo(ExpInfo.class).sendExp(player);
							return true;
						}
						// Deposit exp into bank
						// If Player decides to deposit "all", deposit all exp in bank
						case "deposit":{
							if(args.length == 2){
								s.sendMessage(LanguageConfiguration.COMMAND_EXP_DEPOSIT.getMessage());
								s.sendMessage("/" + cmd.getLabel() + " exp deposit all");
								s.sendMessage("/" + cmd.getLabel() + " exp deposit <amount>");
								return true;
							}
							if(!(s instanceof Player)){
								s.sendMessage(ChatColor.RED + "Command can only be run by players");
								return false;
							}
							final Player player = (Player)s;
							final CorePlayers pl = CorePlayerManager.getInstance().getPlayer(player);
							BankInfo bi = pl.getInfo(BankInfo.class);
							if(bi.getDisabled()){
								player.sendMessage(LanguageConfiguration.MESSAGE_BANK_DISABLED.getMessage());
								return false;
							}
							final String amount = args[2];
							bi.openPin(player, new Runnable(){
								@Override
								public void run(){
									ExpInfo ei = pl.getInfo(ExpInfo.class);
									// Example of the cap: with EXP_MAX 1000, a bank of 700 and a
									// player total of 500, the sum 1200 is over the max, so d =
									// floor(1000 - 700) = 300. The bank gains 300 and the player's
									// total drops from 500 to 200. A bank at or above the max
									// deposits 0.
									if(amount.equalsIgnoreCase("all")){
										int d = EXPUtils.getTotalExperience(player);
										if(ei.getExp() >= BankPluginConfiguration.EXP_MAX.get()){
											d = 0;
										}else{
											double newBalance = ei.getExp() + d;
											if(newBalance < 0 || newBalance > BankPluginConfiguration.EXP_MAX.get()){
												d = (int)Math.floor(BankPluginConfiguration.EXP_MAX.get() - ei.getExp());
											}
										}
										// The bank is credited before the player's experience is
										// lowered, and the player's total is read again here
										// instead of reusing the value read above.
										ei.addExp(d);
										int total = EXPUtils.getTotalExperience(player);
										EXPUtils.setTotalExperience(player, total - d);
										player.sendMessage(LanguageConfiguration.MESSAGE_EXP_DEPOSIT.getMessage().replace("<a>", d + ""));
									}else{
										// A typed amount is checked only against the player's
										// current total, so "200" with a total of 150 sends the
										// not-enough-exp message and moves nothing. Negative input
										// becomes 0, and a non-integer stops with the invalid-exp
										// message.
										int i = 0;
										try{
											i = Integer.parseInt(amount);
										}catch(Exception e){
											player.sendMessage(LanguageConfiguration.MESSAGE_INVALID_EXP.getMessage());
											return;
										}
										if(i < 0){
											i = 0;
										}
										int total = EXPUtils.getTotalExperience(player);
										if(i <= total){
											ei.addExp(i);
											EXPUtils.setTotalExperience(player, total - i);
											player.sendMessage(LanguageConfiguration.EXP_DEPOSIT.getMessage().replace("<a>", i + ""));
										}else{
											player.sendMessage(LanguageConfiguration.MESSAGE_NOT_ENOUGH_EXP.getMessage());
										}
									}
								}
							});
							return true;
						}
						// Withdraw exp from bank
						// If Player decides to withdraw "all", withdraw all exp in bank
						case "withdraw":{
							if(args.length == 2){
								s.sendMessage(LanguageConfiguration.COMMAND_EXP_WITHDRAW.getMessage());
								s.sendMessage("/" + cmd.getLabel() + " exp withdraw all");
								s.sendMessage("/" + cmd.getLabel() + " exp withdraw <amount>");
								return true;
							}
							if(!(s instanceof Player)){
								s.sendMessage(ChatColor.RED + "Command can only be run by players");
								return false;
							}
							if(!BankPluginConfiguration.EXP_ENABLED.get()){
								return false;
							}
							Player player = (Player)s;
							final CorePlayers pl = CorePlayerManager.getInstance().getPlayer(player);
							BankInfo bi = pl.getInfo(BankInfo.class);
							if(bi.getDisabled()){
								player.sendMessage(LanguageConfiguration.MESSAGE_BANK_DISABLED.getMessage());
								return false;
							}
							final String amount = args[2];
							bi.openPin(player, new Runnable(){
								@Override
								public void run(){
									ExpInfo ei = pl.getInfo(ExpInfo.class);
									if(amount.equalsIgnoreCase("all")){
										// For "all" the bank balance is floored to an int, added
										// to the player's experience first, and then withdrawn
										// from the bank; a stored 250.7 gives the player 250.
										int withdraw = (int)Math.floor(ei.getExp());
										EXPUtils.setTotalExperience(player, EXPUtils.getTotalExperience(player) + withdraw);
										ei.withdrawExp(withdraw);
										player.sendMessage(LanguageConfiguration.EXP_WITHDRAW.getMessage().replace("<a>", withdraw + ""));
									}else{
										int i = 0;
										try{
											i = Integer.parseInt(amount);
										}catch(Exception e){
											player.sendMessage(LanguageConfiguration.MESSAGE_INVALID_EXP.getMessage());
											return;
										}
										if(i < 0){
											i = 0;
										}
										int total = EXPUtils.getTotalExperience(player);
										// Here withdrawExp must succeed before the player's
										// experience is raised, and the total read just above is
										// the base, so withdrawing 100 onto a total of 40 sets
										// 140.
										if(ei.withdrawExp(i)){
											EXPUtils.setTotalExperience(player, total + i);
											player.sendMessage(LanguageConfiguration.EXP_WITHDRAW.getMessage().replace("<a>", i + ""));
										}else{
											player.sendMessage(LanguageConfiguration.MESSAGE_NOT_ENOUGH_EXP_IN_BANK.getMessage());
										}
									}
								}
							});
							return true;
						}
						default:{
							s.sendMessage(ChatColor.RED + "Unknown amount of arguments, for command /" + cmd.getLabel() + " exp");
							return false;
						}
					}
				}
				case "add":{
					// Add command
					// Main command
					if(!s.hasPermission("bank.add")){
						return false;
					}
					if(args.length == 1){
						// display all sub commands:
						s.sendMessage(LanguageConfiguration.COMMAND_ADD.getMessage());
						s.sendMessage("/" + cmd.getLabel() + " add chest");
						s.sendMessage("/" + cmd.getLabel() + " add citizen [name] [type]");
						return true;
					}
					// Unknown words after "add" fall to the default case, which replies in red and
					// returns false.
					switch(args[1].toLowerCase()){
						// Chest command
						case "chest":{
							if(!(s instanceof Player)){
								s.sendMessage(ChatColor.RED + "Command can only be run by players");
								return false;
							}
							Player p = (Player)s;
							// The player is put into chest-adding mode only if ChestManager does
							// not already have them, so repeating the command does not add them
							// twice; the prompt is sent either way.
							if(!ChestManager.getInstance().hasAdd(p)){
								ChestManager.getInstance().add(p);
							}
							s.sendMessage(ChatColor.AQUA + "[Bank] Punch a chest to set it as a Bank");
							return true;
						}
						// Citizen command
						case "citizen":{
							if(!(s instanceof Player)){
								s.sendMessage(ChatColor.RED + "Command can only be run by players");
								return false;
							}
							if(!BankPlugin.getInstance().hasCitizens()){
								s.sendMessage("That command requires Citizens installed to work");
								return false;
							}
							Player p = (Player)s;
							// The argument count picks the behaviour. Two arguments enter
							// NPC-punching mode, three spawn an NPC at the player with args[2] as
							// its raw name, and four or more parse args[3] as an entity type and
							// spawn an NPC whose name has its &-codes turned into color codes.
							if(args.length == 2){
								if(!CitizensManager.getInstance().hasAdd(p)){
									CitizensManager.getInstance().add(p);
								}
								s.sendMessage(ChatColor.AQUA + "[Bank] Punch a NPC to set it as a Bank");
								return true;
							}
							if(args.length == 3){
								CitizensManager.getInstance().spawn(p.getLocation(), args[2]);
								return true;
							}
							// args[3] is uppercased first, so "villager" matches
							// EntityType.VILLAGER; an unknown name makes valueOf throw, and the
							// sender gets the full list of types.
							String t = args[3].toUpperCase();
							EntityType et;
							try{
								et = EntityType.valueOf(t);
							}catch(Exception e){
								s.sendMessage("Invalid type");
								s.sendMessage("Types: " + getEntityTypes());
								return false;
							}
							
							if(et == null){
								s.sendMessage("Invalid type");
								s.sendMessage("Types: " + getEntityTypes());
								return false;
							}
							CitizensManager.getInstance().spawn(p.getLocation(), ChatColor.translateAlternateColorCodes('&', args[2]), et);
							return true;
						}
						default:{
							s.sendMessage(ChatColor.RED + "Unknown amount of arguments, for command /" + cmd.getLabel() + " add");
							return false;
						}
					}
				}
				case "remove":{
					// remove command
					// Main command
					if(!s.hasPermission("bank.remove")){
						return false;
					}
					if(args.length == 1){
						// display all sub commands:
						s.sendMessage(LanguageConfiguration.COMMAND_REMOVE.getMessage());
						s.sendMessage("/" + cmd.getLabel() + " remove chest");
						s.sendMessage("/" + cmd.getLabel() + " remove citizen");
						return true;
					}
					switch(args[1].toLowerCase()){
						// Chest command
						case "chest":{
							if(!(s instanceof Player)){
								s.sendMessage(ChatColor.RED + "Command can only be run by players");
								return false;
							}
							Player p = (Player)s;
							// Same add-once pattern as chest adding, using hasRemove and remove,
							// so a player already waiting to punch a chest is not registered
							// again.
							if(!ChestManager.getInstance().hasRemove(p)){
								ChestManager.getInstance().remove(p);
							}
							s.sendMessage(ChatColor.AQUA + "[Bank] Punch a chest to remove it as a Bank");
							return true;
						}
						// Citizen command
						case "citizen":{
							if(!(s instanceof Player)){
								s.sendMessage(ChatColor.RED + "Command can only be run by players");
								return false;
							}
							if(!BankPlugin.getInstance().hasCitizens()){
								s.sendMessage("That command requires Citizens installed to work");
								return false;
							}
							Player p = (Player)s;
							// Needs Citizens present, like adding an NPC, and registers the player
							// for NPC removal only once.
							if(!CitizensManager.getInstance().hasRemove(p)){
								CitizensManager.getInstance().remove(p);
							}
							s.sendMessage(ChatColor.AQUA + "[Bank] Punch a citizen to remove it as a Bank");
							return true;
						}
						default:{
							s.sendMessage(ChatColor.RED + "Unknown amount of arguments, for command /" + cmd.getLabel() + " remove");
							return false;
						}
					}
				}
				case "slots":{
					// Slots command
					// Main command
					if(!s.hasPermission("bank.adminslots")){
						return false;
					}
					if(args.length == 1){
						// display all sub commands:
						s.sendMessage(LanguageConfiguration.COMMAND_SLOTS.getMessage());
						s.sendMessage("/" + cmd.getLabel() + " slots add <player> <amount>");
						s.sendMessage("/" + cmd.getLabel() + " slots remove <player> <amount>");
						s.sendMessage("/" + cmd.getLabel() + " slots set <player> <amount>");
						s.sendMessage("/" + cmd.getLabel() + " slots reset <player>");
						s.sendMessage("/" + cmd.getLabel() + " slots resetall");
						return true;
					}
					switch(args[1].toLowerCase()){
						// Clears one online player's slots in memory: the bought-slot map is
						// replaced by a new empty HashMap and command slots are set to 0.
						case "reset":{
							if(args.length != 3){
								s.sendMessage(LanguageConfiguration.COMMAND_SLOTS_RESET.getMessage());
								s.sendMessage("/" + cmd.getLabel() + " slots reset <player>");
								return true;
							}
							Player p = Bukkit.getPlayer(args[2]);
							if(p == null){
								s.sendMessage("Unknown player " + args[2]);
								return false;
							}
							CorePlayers pl = CorePlayerManager.getInstance().getPlayer(p);
							Map<Integer,Integer> map = new HashMap<>();
							BankItemsInfo bii = pl.getInfo(BankItemsInfo.class);
							bii.setBankBoughtSlots(map);
							bii.setBankCommandSlots(0);
							s.sendMessage(ChatColor.AQUA + "[Bank] Reset slots for " + args[2]);
							return true;
						}
						case "resetall":{
							try{
								// Every stored row is reset in one statement, and then each loaded
								// player is reset in memory so that it matches. A database failure
								// is printed and told to the sender, and nothing is reset.
								Connection c = BankPlugin.getInstance().getSaveType().getLoader().getDatabase().getConnection();
								PreparedStatement ps = c.prepareStatement("UPDATE `bankplayers` SET `bought_slots_map` = \"{}\", `command_slots` = 0;");
								ps.execute();
								ps.close();
							}catch(Exception e){
								e.printStackTrace();
								s.sendMessage(ChatColor.RED + "[Bank] Unable to reset slots");
								return true;
							}
							for(CorePlayers pl : CorePlayerManager.getInstance().getPlayers().values()){
								Map<Integer,Integer> map = new HashMap<>();
								BankItemsInfo bii = pl.getInfo(BankItemsInfo.class);
								bii.setBankBoughtSlots(map);
								bii.setBankCommandSlots(0);
							}
							// Success sends nothing to the sender; only a failure replies, and
							// both paths return true.
							return true;
						}
						case "add":{
							// Exactly four arguments are required. The amount is added to the
							// current command slots, so 10 plus "5" leaves 15, and the reply shows
							// the new total read back from BankItemsInfo.
							if(args.length != 4){
								s.sendMessage(LanguageConfiguration.COMMAND_SLOTS_ADD.getMessage());
								s.sendMessage("/" + cmd.getLabel() + " slots add <player> <amount>");
								return true;
							}
							Player p = Bukkit.getPlayer(args[2]);
							if(p == null){
								s.sendMessage("Unknown player " + args[2]);
								return false;
							}
							int i;
							try{
								i = Integer.parseInt(args[3]);
							}catch(Exception e){ // Not an integer
								s.sendMessage("Cannot parse integer " + args[3]);
								return false;
							}
							CorePlayers pl = CorePlayerManager.getInstance().getPlayer(p);
							BankItemsInfo bii = pl.getInfo(BankItemsInfo.class);
							bii.setBankCommandSlots(bii.getCommandSlots() + i);
							s.sendMessage(ChatColor.AQUA + "[Bank] Given " + i + " slots to " + args[2] + ", new amount " + bii.getCommandSlots());
							return true;
						}
						case "remove":{
							// Mirrors add with a subtraction: 10 slots minus "3" leaves 7, and the
							// new total is read back for the reply.
							if(args.length != 4){
								s.sendMessage(LanguageConfiguration.COMMAND_SLOTS_REMOVE.getMessage());
								s.sendMessage("/" + cmd.getLabel() + " slots remove <player> <amount>");
								return true;
							}
							Player p = Bukkit.getPlayer(args[2]);
							if(p == null){
								s.sendMessage("Unknown player " + args[2]);
								return false;
							}
							int i;
							try{
								i = Integer.parseInt(args[3]);
							}catch(Exception e){ // Not an integer
								s.sendMessage("Cannot parse integer " + args[3]);
								return false;
							}
							CorePlayers pl = CorePlayerManager.getInstance().getPlayer(p);
							BankItemsInfo bii = pl.getInfo(BankItemsInfo.class);
							bii.setBankCommandSlots(bii.getCommandSlots() - i);
							s.sendMessage(ChatColor.AQUA + "[Bank] Removed " + i + " slots from " + args[2] + ", new amount " + bii.getCommandSlots());
							return true;
						}
						case "set":{
							if(args.length != 4){
								s.sendMessage(LanguageConfiguration.COMMAND_SLOTS_SET.getMessage());
								s.sendMessage("/" + cmd.getLabel() + " slots set <player> <amount>");
								return true;
							}
							Player p = Bukkit.getPlayer(args[2]);
							if(p == null){
								s.sendMessage("Unknown player " + args[2]);
								return false;
							}
							int i;
							try{
								i = Integer.parseInt(args[3]);
							}catch(Exception e){ // Not an integer
								s.sendMessage("Cannot parse integer " + args[3]);
								return false;
							}
							CorePlayers pl = CorePlayerManager.getInstance().getPlayer(p);
							// Unlike add and remove, set floors the amount at 0, so "-4" stores 0.
							if(i < 0){
								i = 0;
							}
							pl.getInfo(BankItemsInfo.class).setBankCommandSlots(i);
							s.sendMessage(ChatColor.AQUA + "[Bank] Set player " + args[2] + " bank slots to " + i);
							return true;
						}
						default:{
							s.sendMessage(ChatColor.RED + "Unknown amount of arguments, for command /" + cmd.getLabel() + " slots");
							return false;
						}
					}
				}
				case "pin":{
					// Pin command
					if(!s.hasPermission("bank.pin")){
						return false;
					}
					// The argument count is checked before the sub-keyword, so "pin reset" alone,
					// or with extra words, shows help and returns true.
					if(args.length != 3){
						s.sendMessage(LanguageConfiguration.COMMAND_PIN.getMessage());
						s.sendMessage("/" + cmd.getLabel() + " pin reset <player>");
						return true;
					}
					switch(args[1].toLowerCase()){
						case "reset":{
							// The target must be online; its pin is removed through PinInfo and
							// the sender is told by name.
							Player p = Bukkit.getPlayer(args[2]);
							if(p == null){
								s.sendMessage("Unknown player " + args[2]);
								return false;
							}
							CorePlayers pl = CorePlayerManager.getInstance().getPlayer(p);
							pl.getInfo(PinInfo.class).removePin();
							s.sendMessage(ChatColor.AQUA + "[Bank] Reset pin for " + args[2]);
							return true;
						}
						default:{
							s.sendMessage(ChatColor.RED + "Unknown amount of arguments, for command /" + cmd.getLabel() + " pin");
							return false;
						}
					}
				}
				case "update":{
					if(!s.hasPermission("bank.update")){
						return false;
					}
					if(args.length != 2){
						s.sendMessage(LanguageConfiguration.COMMAND_UPDATE.getMessage());
						s.sendMessage("/" + cmd.getLabel() + " update <player>");
						return true;
					}
					// Exactly one name after "update" is required; the target must be online, and
					// BankInfo.update runs without any reply to the sender.
					Player player = Bukkit.getPlayer(args[1]);
					if(player == null){
						s.sendMessage(ChatColor.RED + "Unknown Player");
						return false;
					}
					CorePlayers pl = CorePlayerManager.getInstance().getPlayer(player);
					pl.getInfo(BankInfo.class).update();
					return true;
				}
				default:{
					// Unknown argument
					s.sendMessage(ChatColor.RED + "Unknown arguments, for command /" + cmd.getLabel());
					return false;
				}
			}
		}
	}

	/**
	 * Space-separated EntityType names, filled on first use by getEntityTypes and returned
	 * unchanged by every later call.
	 */
	private static String	entityTypes	= null;

	/**
	 * Builds the list once: each name gets a leading space and substring(1) drops the first one,
	 * so types A and B give " A B" and then "A B". Later calls return the cached string.
	 */
	public static String getEntityTypes(){
		if(entityTypes != null){
			return entityTypes;
		}
		String s = "";
		for(EntityType et : EntityType.values()){
			s += " " + et.name();
		}
		entityTypes = s.substring(1);
		return entityTypes;
	}
}
