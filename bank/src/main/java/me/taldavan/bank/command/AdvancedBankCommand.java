/*
 * Builds the /bank command tree and handles every subcommand in it. The constructor hands the base
 * command settings to AdvancedCommand, and init registers the nodes. AdvancedArgument nodes are
 * branches whose handler only lists their children, and EndArgument nodes are leaves that do the
 * work. The leaves reach shared state through singletons: the save type's loader for stored banks,
 * CorePlayerManager and PlayerManager for loaded players, and AdminManager for admin views. Player
 * money and experience actions run inside BankInfo.openPin callbacks. Offline banks are loaded
 * through PlayerManager and unloaded again once the leaf has read or changed them.
 */
package me.taldavan.bank.command;

import java.net.URLEncoder;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import me.taldavan.bank.BankCommandConfiguration;
import me.taldavan.bank.BankCoreHandler;
import me.taldavan.bank.BankPlugin;
import me.taldavan.bank.BankPluginConfiguration;
import me.taldavan.bank.Format;
import me.taldavan.bank.LanguageConfiguration;
import me.taldavan.bank.admin.AdminInfo;
import me.taldavan.bank.admin.AdminManager;
import me.taldavan.bank.admin.inventory.BlacklistInventory;
import me.taldavan.bank.admin.inventory.LoansListInventory;
import me.taldavan.bank.banktypes.ChestManager;
import me.taldavan.bank.banktypes.CitizensManager;
import me.taldavan.bank.players.PlayerManager;
import me.taldavan.bank.players.info.BankInfo;
import me.taldavan.bank.players.info.BankItemsInfo;
import me.taldavan.bank.players.info.ExpInfo;
import me.taldavan.bank.players.info.LoansInfo;
import me.taldavan.bank.players.info.MoneyInfo;
import me.taldavan.bank.players.info.PinInfo;
import me.taldavan.bank.players.interest.ExpInterestManager;
import me.taldavan.bank.players.interest.MoneyInterestManager;
import me.taldavan.bank.players.loan.LoanManager;
import me.taldavan.bank.save.SaveType;
import me.taldavan.core.commands.AdvancedArgument;
import me.taldavan.core.commands.AdvancedCommand;
import me.taldavan.core.commands.EndArgument;
import me.taldavan.core.json.JSONObject;
import me.taldavan.core.players.CorePlayerManager;
import me.taldavan.core.players.CorePlayers;
import me.taldavan.core.utils.EXPUtils;
import me.taldavan.core.utils.ItemUtils;
import me.taldavan.core.utils.jsonformatter.JSONFormatter;
import me.taldavan.core.utils.jsonformatter.click.OpenUrlEvent;
import me.taldavan.core.utils.jsonformatter.click.SuggestCommandEvent;
import me.taldavan.core.utils.jsonformatter.hover.ShowTextEvent;
import me.taldavan.core.vault.Eco;

import org.apache.commons.lang.WordUtils;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;

/**
 * Each subcommand is an anonymous AdvancedArgument or EndArgument registered in init. The
 * overridden send methods below format this command's own replies through LanguageConfiguration
 * templates.
 */
public class AdvancedBankCommand extends AdvancedCommand{

	public AdvancedBankCommand(Plugin plugin){
		// BankCommandConfiguration.BANK supplies the base command settings. No argument nodes
		// exist until init runs.
		super(plugin, BankCommandConfiguration.BANK);
	}

	@Override
	public void onBaseCommand(CommandSender s, Command cmd, String label, String[] args){
		// A bare /bank does nothing else; it only lists the registered arguments.
		sendArguments(s, cmd);
	}

	@Override
	protected void sendTitle(CommandSender s, String base, String args){
		// Both placeholders are capitalized word by word, so base "bank" and args "admin loans"
		// render as "Bank" and "Admin Loans".
		s.sendMessage(LanguageConfiguration.COMMAND_TITLE_FORMAT.getMessage().replace("<base>", WordUtils.capitalize(base)).replace("<args>", WordUtils.capitalize(args)));
	}

	@Override
	protected void sendArgument(CommandSender s, String base, String args, String additional){
		// additional follows args after a single space, so an empty additional leaves a trailing
		// space inside <args>.
		s.sendMessage(LanguageConfiguration.COMMAND_COMMANDS_FORMAT.getMessage().replace("<base>", base).replace("<args>", args + " " + additional));
	}

	@Override
	protected void sendFormattedMessage(CommandSender s, String message){
		s.sendMessage(LanguageConfiguration.COMMAND_MESSAGE_FORMAT.getMessage().replace("<message>", message));
	}

	@Override
	public void sendUnknownCommand(CommandSender s, Command cmd, String label, String[] args){
		// Each argument gets a leading space, so args ["foo","bar"] give " foo bar" and an empty
		// array gives "". The template can therefore place <args> directly after <base>.
		String joinedArgs = "";
		for(String arg : args){
			joinedArgs += " " + arg;
		}
		s.sendMessage(LanguageConfiguration.COMMAND_UNKNOWN_FORMAT.getMessage().replace("<base>", cmd.getLabel()).replace("<args>", joinedArgs));
	}

	@Override
	public void sendPermission(CommandSender s, Command cmd, String label, String[] args){
		s.sendMessage(LanguageConfiguration.COMMAND_NO_PERMISSION.getMessage());
	}

	/**
	 * Each leaf reads its own parameters from args[0] onward, so args holds only the words after
	 * the leaf's path. Branch nodes answer with the usage of their children.
	 */
	@Override
	public void init(){
		addArgument(new AdvancedArgument(BankCommandConfiguration.BANK_ADD){

			@Override
			protected void onArgument(CommandSender s, Command cmd, String label, String[] args, String[] original){
				// A branch reached with no further matching word shows its child arguments instead
				// of acting.
				this.base.sendArguments(s, cmd, args, original, arguments.entrySet());
			}

			@Override
			public void init(){
				addArgument(new AdvancedArgument(BankCommandConfiguration.BANK_ADD_CHEST){

					@Override
					protected void onArgument(CommandSender s, Command cmd, String label, String[] args, String[] original){
						// The bank chest is chosen by punching it, so only a player can start
						// this.
						if(!(s instanceof Player)){
							sendFormattedMessage(s, ChatColor.RED + "Command can only be run by players");
							return;
						}
						Player p = ((Player)s);
						// The hasAdd guard keeps a repeated /bank add chest from registering the
						// player twice. The prompt is sent in both cases.
						if(!ChestManager.getInstance().hasAdd(p)){
							ChestManager.getInstance().add(p);
						}
						sendFormattedMessage(s, "Punch a chest to set it as a Bank");
						return;
					}

					@Override
					public void init(){

					}
				});
				addArgument(new EndArgument(BankCommandConfiguration.BANK_ADD_CITIZEN){
					// The field initializer runs when the argument is constructed and calls
					// getEntityTypes while the field is still null. The list is therefore built
					// once and kept.
					private String entityTypes = getEntityTypes();

					private String getEntityTypes(){
						// Once the field is set, later calls return the stored string without
						// rebuilding it.
						if(entityTypes != null) return entityTypes;
						StringBuilder s = new StringBuilder();
						for(EntityType et : EntityType.values()){
							s.append(" ").append(et.name());
						}
						// substring(1) drops the leading space. For example, types A, B and C
						// build " A B C", which becomes "A B C".
						entityTypes = s.substring(1);
						return entityTypes;
					}

					@Override
					protected void onArgument(CommandSender s, Command cmd, String label, String[] args, String[] original){
						if(!(s instanceof Player)){
							sendFormattedMessage(s, ChatColor.RED + "Command can only be run by players");
							return;
						}

						// The installed-plugin check comes before any argument handling, so
						// without it none of the three modes runs.
						if(!BankCoreHandler.getInstance().hasCitizens()){
							sendFormattedMessage(s, "That command requires Citizens installed to work");
							return;
						}
						Player p = (Player)s;
						// The argument count picks the mode. With no arguments the player punches
						// an NPC. With one, an NPC named args[0] spawns at the player's location,
						// and the name is passed as typed. With two or more, args[1] names the
						// entity type, and the name has & color codes translated.
						if(args.length == 0){
							if(!CitizensManager.getInstance().hasAdd(p)){
								CitizensManager.getInstance().add(p);
							}
							sendFormattedMessage(s, "Punch a NPC to set it as a Bank");
							return;
						}else if(args.length == 1){
							CitizensManager.getInstance().spawn(p.getLocation(), args[0]);
							return;
						}
						// Uppercasing lets "zombie" match the constant ZOMBIE. valueOf throws for
						// unknown names, and the empty catch leaves et null. The reply then lists
						// the valid types from the stored field.
						String t = args[1].toUpperCase();
						EntityType et = null;
						try{
							et = EntityType.valueOf(t);
						}catch(Exception e){}
						if(et == null){
							sendFormattedMessage(s, "Invalid type");
							sendFormattedMessage(s, "Types: " + entityTypes);
							return;
						}
						CitizensManager.getInstance().spawn(p.getLocation(), ChatColor.translateAlternateColorCodes('&', args[0]), et);
					}
				});
			}
		});
		addArgument(new AdvancedArgument(BankCommandConfiguration.BANK_ADMIN){

			@Override
			protected void onArgument(CommandSender s, Command cmd, String label, String[] args, String[] original){
				this.base.sendArguments(s, cmd, args, original, arguments.entrySet());
			}

			@Override
			public void init(){
				addArgument(new AdvancedArgument(BankCommandConfiguration.BANK_ADMIN_LOANS){

					@Override
					protected void onArgument(CommandSender s, Command cmd, String label, String[] args, String[] original){
						this.base.sendArguments(s, cmd, args, original, arguments.entrySet());
					}

					@Override
					public void init(){
						addArgument(new EndArgument(BankCommandConfiguration.BANK_ADMIN_LOANS_CLEAR){

							@Override
							protected void onArgument(CommandSender s, Command cmd, String label, String[] args, String[] original){
								// Without a player argument nothing is cleared; the usage is shown
								// instead.
								if(args.length == 0){
									base.sendArguments(s, cmd, args, original, arguments.entrySet());
									return;
								}
								// args[0] goes to the loader exactly as typed, and the same text
								// is used to find a loaded player.
								BankCoreHandler.getInstance().getSaveType().getLoader().clearLoans(args[0]);
								// A loaded bank keeps its own copy of the loans, so it is cleared too.
								CorePlayers pl = CorePlayerManager.getInstance().getPlayer(args[0]);
								if(pl != null){
									pl.getInfo(LoansInfo.class).getLoans().clear();
								}
								sendFormattedMessage(s, ChatColor.GREEN + "Cleared loans of " + args[0]);
							}
						});
						addArgument(new EndArgument(BankCommandConfiguration.BANK_ADMIN_LOANS_LIST){

							@Override
							protected void onArgument(CommandSender s, Command cmd, String label, String[] args, String[] original){
								if(!(s instanceof Player)){
									sendFormattedMessage(s, ChatColor.RED + "Command can only be run by players");
									return;
								}
								Player p = (Player)s;
								// This runs before the inventory opens, as openAdmin also does
								// first. The returned AdminInfo is not kept here.
								AdminManager.getInstance().getAdminAlways(p);
								CorePlayerManager.getInstance().getPlayer(p).setOpenInventory(LoansListInventory.getInstance());
							}
						});
						addArgument(new EndArgument(BankCommandConfiguration.BANK_ADMIN_LOANS_REMOVE){

							@Override
							protected void onArgument(CommandSender s, Command cmd, String label, String[] args, String[] original){
								if(args.length == 0){
									base.sendArguments(s, cmd, args, original, arguments.entrySet());
									return;
								}
								int id;
								try{
									// Loan ids are integers. Text such as "abc" or "1.5" stops
									// here with a message, and nothing is removed.
									id = Integer.parseInt(args[0]);
								}catch(Exception e){
									sendFormattedMessage(s, ChatColor.RED + "Cannot parse integer " + args[0]);
									return;
								}
								// The stored loan goes first. Then each loaded player's list drops
								// every entry whose id matches, so no loaded bank still holds it
								// in memory.
								BankCoreHandler.getInstance().getSaveType().getLoader().removeLoan(id);
								for(CorePlayers pl : CorePlayerManager.getInstance().getPlayers().values()){
									pl.getInfo(LoansInfo.class).getLoans().removeIf(loan -> loan.getID() == id);
								}
								sendFormattedMessage(s, ChatColor.GREEN + "Removed loan " + id);
							}
						});
						addArgument(new AdvancedArgument(BankCommandConfiguration.BANK_ADMIN_LOANS_RESET){

							@Override
							protected void onArgument(CommandSender s, Command cmd, String label, String[] args, String[] original){
								this.base.sendArguments(s, cmd, args, original, arguments.entrySet());
							}

							@Override
							public void init(){
								addArgument(new EndArgument(BankCommandConfiguration.BANK_ADMIN_LOANS_RESET_DEADLINES){

									@Override
									protected void onArgument(CommandSender s, Command cmd, String label, String[] args, String[] original){
										// This leaf reads no arguments. Any extra words after the
										// command are ignored.
										BankCoreHandler.getInstance().getSaveType().getLoader().resetDeadlines();
										sendFormattedMessage(s, ChatColor.GREEN + "Reset loan deadlines");
									}
								});
							}
						});
					}
				});
				addArgument(new EndArgument(BankCommandConfiguration.BANK_ADMIN_OPEN){

					@Override
					protected void onArgument(CommandSender s, Command cmd, String label, String[] args, String[] original){
						if(!(s instanceof Player)){
							sendFormattedMessage(s, ChatColor.RED + "Command can only be run by players");
							return;
						}
						// With no target name, only the usage is shown.
						if(args.length == 0){
							base.sendArguments(s, cmd, args, original, arguments.entrySet());
							return;
						}
						// The lookup tries an online player by name first and falls back to the
						// stored uuid for that name. For an offline target, a bank an admin
						// already has open is reused through getOpened, so a second copy is not
						// loaded. Otherwise loadOfflinePlayers loads it with the sender passed
						// along.
						Player player = Bukkit.getPlayer(args[0]);
						if(player != null){
							openAdmin((Player)s, CorePlayerManager.getInstance().getPlayer(player), args);
							return;
						}
						String uuid = BankCoreHandler.getInstance().getSaveType().getLoader().getUUID(args[0]);
						if(uuid == null){
							sendFormattedMessage(s, LanguageConfiguration.COMMAND_UNKNOWN_PLAYER.getMessage().replace("<name>", args[0]));
							return;
						}
						CorePlayers pl = AdminManager.getInstance().getOpened(uuid);
						// If the offline load yields null, openAdmin returns without any reply.
						openAdmin((Player)s, pl != null ? pl : PlayerManager.getInstance().loadOfflinePlayers(s, uuid), args);
					}
				});
				addArgument(new EndArgument(BankCommandConfiguration.BANK_ADMIN_OPENU){

					@Override
					protected void onArgument(CommandSender s, Command cmd, String label, String[] args, String[] original){
						if(!(s instanceof Player)){
							sendFormattedMessage(s, ChatColor.RED + "Command can only be run by players");
							return;
						}
						if(args.length == 0){
							base.sendArguments(s, cmd, args, original, arguments.entrySet());
							return;
						}
						// This variant takes a uuid string rather than a name. It tries a loaded
						// player first, then a bank already opened by an admin, and only then the
						// store.
						CorePlayers pl = CorePlayerManager.getInstance().getPlayer(args[0]);
						if(pl == null){
							pl = AdminManager.getInstance().getOpened(args[0]);
						}
						if(pl == null){
							// The exists check rejects an unknown uuid before any load is started.
							if(!BankCoreHandler.getInstance().getSaveType().getLoader().exists(args[0])){
								sendFormattedMessage(s, ChatColor.RED + "Unknown uuid " + args[0]);
								return;
							}
							pl = PlayerManager.getInstance().loadOfflinePlayers(s, args[0]);
						}
						openAdmin((Player)s, pl, args);
					}
				});
			}
		});
		addArgument(new EndArgument(BankCommandConfiguration.BANK_BLACKLIST){

			@Override
			protected void onArgument(CommandSender s, Command cmd, String label, String[] args, String[] original){
				if(!(s instanceof Player)){
					sendFormattedMessage(s, ChatColor.RED + "Command can only be run by players");
					return;
				}
				Player p = (Player)s;
				// As with the loans list, the admin record is fetched before the shared inventory
				// is set on the player.
				AdminManager.getInstance().getAdminAlways(p);
				CorePlayerManager.getInstance().getPlayer(p).setOpenInventory(BlacklistInventory.getInstance());
			}
		});
		addArgument(new EndArgument(BankCommandConfiguration.BANK_CLEANUP){

			@Override
			protected void onArgument(CommandSender s, Command cmd, String label, String[] args, String[] original){
				// The loader's cleanup runs on a new thread. The count it returns goes into the
				// message only when it finishes, so the reply comes after the work.
				new Thread(() -> sendFormattedMessage(s, "Cleaned up " + BankCoreHandler.getInstance().getSaveType().getLoader().cleanup() + " banks")).start();
			}

		});
		addArgument(new AdvancedArgument(BankCommandConfiguration.BANK_EXP){

			@Override
			protected void onArgument(CommandSender s, Command cmd, String label, String[] args, String[] original){
				this.base.sendArguments(s, cmd, args, original, arguments.entrySet());
			}

			@Override
			public void init(){
				addArgument(new EndArgument(BankCommandConfiguration.BANK_EXP_VIEW){

					@Override
					protected void onArgument(CommandSender s, Command cmd, String label, String[] args, String[] original){
						if(!(s instanceof Player)){
							sendFormattedMessage(s, ChatColor.RED + "Command can only be run by players");
							return;
						}
						// When experience banking is off, the command ends with no reply at all.
						if(!BankPluginConfiguration.EXP_ENABLED.get()) return;
						Player player = ((Player)s);
						CorePlayers pl = CorePlayerManager.getInstance().getPlayer(player);
						BankInfo bi = pl.getInfo(BankInfo.class);
						// A disabled bank, as set by the admin open with "disable", is refused
						// before the pin prompt.
						if(bi.getDisabled()){
							player.sendMessage(LanguageConfiguration.MESSAGE_BANK_DISABLED.getMessage());
							return;
						}
						pl.getInfo(ExpInfo.class).sendExp(player);
					}
				});
				addArgument(new EndArgument(BankCommandConfiguration.BANK_EXP_DEPOSIT){

					@Override
					protected void onArgument(CommandSender s, Command cmd, String label, String[] args, String[] original){
						// The usage check comes before the player check, so a console call without
						// an amount gets the usage rather than the players-only message.
						if(args.length == 0){
							base.sendArguments(s, cmd, args, original, arguments.entrySet());
							return;
						}
						if(!(s instanceof Player)){
							sendFormattedMessage(s, ChatColor.RED + "Command can only be run by players");
							return;
						}
						if(!BankPluginConfiguration.EXP_ENABLED.get()) return;
						Player player = ((Player)s);
						CorePlayers pl = CorePlayerManager.getInstance().getPlayer(player);
						BankInfo bi = pl.getInfo(BankInfo.class);
						if(bi.getDisabled()){
							player.sendMessage(LanguageConfiguration.MESSAGE_BANK_DISABLED.getMessage());
							return;
						}
						String amount = args[0];
						// The deposit runs in openPin's callback after the pin step. The amount is
						// kept as text and parsed only then.
						bi.openPin(player, () -> {
							int i, total;
							ExpInfo ei = pl.getInfo(ExpInfo.class);
							if(amount.equalsIgnoreCase("all")){
								// "all" starts from the player's whole total. If the bank is
								// already at or above EXP_MAX, nothing moves. Otherwise the sum is
								// capped: with EXP_MAX 5000, bank 4800 and 500 carried, d is 5300,
								// so i becomes 200 and the player keeps 300. The d < 0 test sends
								// a negative sum to the same cap.
								i = EXPUtils.getTotalExperience(player);
								if(ei.getExp() >= BankPluginConfiguration.EXP_MAX.get()){
									i = 0;
								}else{
									double d = ei.getExp() + i;
									if(d < 0 || d > BankPluginConfiguration.EXP_MAX.get()){
										i = (int)Math.floor(BankPluginConfiguration.EXP_MAX.get() - ei.getExp());
									}
								}
								// The bank is credited first. The player's total is then re-read
								// and lowered by the same i.
								ei.addExp(i);
								total = EXPUtils.getTotalExperience(player);
								EXPUtils.setTotalExperience(player, total - i);
								player.sendMessage(LanguageConfiguration.MESSAGE_EXP_DEPOSIT.getMessage().replace("<a>", "" + i));
								return;
							}
							try{
								// parseInt rejects decimals and words, so "1.5" or "lots" ends
								// here with the invalid message.
								i = Integer.parseInt(amount);
							}catch(Exception e){
								player.sendMessage(LanguageConfiguration.MESSAGE_INVALID_EXP.getMessage());
								return;
							}
							// Negative amounts become 0, and the deposit is capped at EXP_MAX as
							// in the "all" path. A zero deposit then succeeds and reports 0.
							if(i < 0) i = 0;
							// Cap example: bank 4800 with EXP_MAX 5000 and a request of 300 gives
							// i 200. With the bank at 5000, i becomes 0.
							if(ei.getExp() >= BankPluginConfiguration.EXP_MAX.get()){
								i = 0;
							}else if(ei.getExp() + i > BankPluginConfiguration.EXP_MAX.get()){
								i = (int)Math.floor(BankPluginConfiguration.EXP_MAX.get() - ei.getExp());
							}
							total = EXPUtils.getTotalExperience(player);
							// The capped amount is checked against what the player carries now.
							// With 150 carried and i 200, the deposit is refused and neither side
							// changes.
							if(i <= total){
								ei.addExp(i);
								EXPUtils.setTotalExperience(player, total - i);
								player.sendMessage(LanguageConfiguration.MESSAGE_EXP_DEPOSIT.getMessage().replace("<a>", "" + i));
							}else{
								player.sendMessage(LanguageConfiguration.MESSAGE_NOT_ENOUGH_EXP.getMessage());
							}
						});
					}
				});
				addArgument(new EndArgument(BankCommandConfiguration.BANK_EXP_WITHDRAW){

					@Override
					protected void onArgument(CommandSender s, Command cmd, String label, String[] args, String[] original){
						if(args.length == 0){
							base.sendArguments(s, cmd, args, original, arguments.entrySet());
							return;
						}
						if(!(s instanceof Player)){
							sendFormattedMessage(s, ChatColor.RED + "Command can only be run by players");
							return;
						}
						if(!BankPluginConfiguration.EXP_ENABLED.get()) return;
						Player player = ((Player)s);
						CorePlayers pl = CorePlayerManager.getInstance().getPlayer(player);
						BankInfo bi = pl.getInfo(BankInfo.class);
						if(bi.getDisabled()){
							player.sendMessage(LanguageConfiguration.MESSAGE_BANK_DISABLED.getMessage());
							return;
						}
						String amount = args[0];
						bi.openPin(player, () -> {
							ExpInfo ei = pl.getInfo(ExpInfo.class);
							int i, total;
							if(amount.equalsIgnoreCase("all")){
								// "all" takes the bank's whole amount rounded down, so 250.7
								// becomes 250. The player's total is raised before withdrawExp is
								// called, and no cap applies on the player side.
								i = (int)Math.floor(ei.getExp());
								total = EXPUtils.getTotalExperience(player);
								EXPUtils.setTotalExperience(player, total + i);
								ei.withdrawExp(i);
								player.sendMessage(LanguageConfiguration.MESSAGE_EXP_WITHDRAW.getMessage().replace("<a>", "" + i));
								return;
							}
							try{
								i = Integer.parseInt(amount);
							}catch(Exception e){
								player.sendMessage(LanguageConfiguration.MESSAGE_INVALID_EXP.getMessage());
								return;
							}
							// A negative request becomes 0, so withdrawExp is asked for nothing.
							if(i < 0) i = 0;
							total = EXPUtils.getTotalExperience(player);
							// The player is credited only when withdrawExp reports success. The
							// total used is the one read just before.
							if(ei.withdrawExp(i)){
								EXPUtils.setTotalExperience(player, total + i);
								player.sendMessage(LanguageConfiguration.MESSAGE_EXP_WITHDRAW.getMessage().replace("<a>", "" + i));
							}else{
								player.sendMessage(LanguageConfiguration.MESSAGE_NOT_ENOUGH_EXP_IN_BANK.getMessage());
							}
						});
					}
				});
			}

		});
		addArgument(new AdvancedArgument(BankCommandConfiguration.BANK_FIX){

			@Override
			protected void onArgument(CommandSender s, Command cmd, String label, String[] args, String[] original){
				this.base.sendArguments(s, cmd, args, original, arguments.entrySet());
			}

			@Override
			public void init(){
				addArgument(new EndArgument(BankCommandConfiguration.BANK_FIX_ITEMS){

					@Override
					protected void onArgument(CommandSender s, Command cmd, String label, String[] args, String[] original){
						if(args.length == 0){
							sendFormattedMessage(s, ChatColor.RED + "Warning this will kick everyone and take some time to convert.");
							// The hint rebuilds the typed path. For example, label "bank" and
							// original ["fix","items"] print "/bank fix items confirm".
							sendFormattedMessage(s, ChatColor.RED + "Do \"/" + label + " " + original[0] + " " + original[1] + " confirm\" to proceed.");
							return;
						}
						// Only "confirm" acts. Any other word matches no case, and the method
						// returns without a reply.
						switch(args[0].toLowerCase()){
							case "confirm":
								// Everyone is kicked before the conversion thread starts, so no
								// online session touches bank data while it is converted; logins
								// are refused until the server shuts down.
								BankCoreHandler.getInstance().setConverting(true);
								for(Player pl : Bukkit.getOnlinePlayers()){
									pl.kickPlayer("Bank Converting.");
								}
								// The conversion runs off the command thread. Once convert
								// returns, the server is shut down from that thread.
								new Thread(() -> {
									SaveType st = BankCoreHandler.getInstance().getSaveType();
									st.getLoader().convert(st);
									Bukkit.getServer().shutdown();
								}).start();
								return;
						}
					}
				});
				addArgument(new EndArgument(BankCommandConfiguration.BANK_FIX_UUIDS){

					@Override
					protected void onArgument(CommandSender s, Command cmd, String label, String[] args, String[] original){
						if(args.length == 0){
							// Without the confirm word, only the warning and the exact command to
							// repeat are shown.
							sendFormattedMessage(s, ChatColor.RED + "Warning this will take some time and only able to do 600 per 10 minutes.");
							sendFormattedMessage(s, ChatColor.RED + "Do \"/" + label + " " + original[0] + " " + original[1] + " confirm\" to proceed.");
							return;
						}
						switch(args[0].toLowerCase()){
							case "confirm":
								// fixUsernames runs on its own thread and sends no completion
								// message from here.
								new Thread(() -> BankCoreHandler.getInstance().getSaveType().getLoader().fixUsernames()).start();
								return;
						}
					}
				});
			}
		});
		addArgument(new EndArgument(BankCommandConfiguration.BANK_GIVE){

			@Override
			protected void onArgument(CommandSender s, Command cmd, String label, String[] args, String[] original){
				// A target name and at least one word of item JSON are both needed.
				if(args.length <= 1){
					base.sendArguments(s, cmd, args, original, arguments.entrySet());
					return;
				}
				Player player = Bukkit.getPlayer(args[0]);
				if(player == null){
					sendFormattedMessage(s, ChatColor.RED + "Unknown player " + args[0]);
					return;
				}
				CorePlayers pl = CorePlayerManager.getInstance().getPlayer(player);
				if(pl == null){
					sendFormattedMessage(s, ChatColor.RED + "Unknown player " + args[0]);
					return;
				}
				// The JSON may contain spaces, which split it into several arguments, so args[1]
				// onward are joined back with single spaces. For example, [name, "{\"a\":", "1}"]
				// becomes {"a": 1}.
				StringBuilder item = new StringBuilder(args[1]);
				for(int i = 2; i < args.length; i++){
					item.append(" ").append(args[i]);
				}
				try{
					// forceAddBankItem receives the converted stack directly. A parse or
					// conversion error is printed to the console, and the sender gets the failure
					// line.
					ItemStack is = ItemUtils.getInstance().convertJSONToItemStack(new JSONObject(item.toString()));
					pl.getInfo(BankItemsInfo.class).forceAddBankItem(is);
				}catch(Exception e){
					e.printStackTrace();
					sendFormattedMessage(s, ChatColor.RED + "Failed to give " + args[0] + ":" + item);
				}
			}

		});
		addArgument(new EndArgument(BankCommandConfiguration.BANK_INFO){

			@Override
			protected void onArgument(CommandSender s, Command cmd, String label, String[] args, String[] original){
				// With no name, or without the bank.info.other permission, the sender sees their
				// own bank. A name given without that permission is ignored.
				if(args.length == 0 || !s.hasPermission("bank.info.other")){
					if(!(s instanceof Player)){
						sendFormattedMessage(s, ChatColor.RED + "Command can only be run by players");
						return;
					}
					Player player = ((Player)s);
					CorePlayers pl = CorePlayerManager.getInstance().getPlayer(player);
					BankInfo bi = pl.getInfo(BankInfo.class);
					if(bi.getDisabled()){
						player.sendMessage(LanguageConfiguration.MESSAGE_BANK_DISABLED.getMessage());
						return;
					}
					// The info is sent only after the pin step completes.
					bi.openPin(player, () -> {
						bi.sendInfo();
					});
					return;
				}
				final String name = args[0];
				// Looking up another player runs as an async task. An online player by that name
				// is used first; otherwise the stored uuid is found and the bank is loaded
				// offline.
				Bukkit.getScheduler().runTaskAsynchronously(BankPlugin.getInstance(), () -> {
					CorePlayers cp;
					Player player = Bukkit.getPlayer(name);
					if(player == null){
						String uuid = BankCoreHandler.getInstance().getSaveType().getLoader().getUUID(name);
						if(uuid == null){
							sendFormattedMessage(s, LanguageConfiguration.COMMAND_UNKNOWN_PLAYER.getMessage().replace("<name>", name));
							return;
						}
						cp = PlayerManager.getInstance().loadOfflinePlayers(uuid);
						BankInfo bi = cp.getInfo(BankInfo.class);
						// The loop waits until the bank reports its load is done before reading
						// info.
						while(bi.getLoading()){}
					}else{
						cp = CorePlayerManager.getInstance().getPlayer(player);
					}
					BankInfo bi = cp.getInfo(BankInfo.class);
					bi.sendInfo(s);
					// An offline bank is saved and unlocked again, keeping the offline interest
					// its load credited.
					if(player == null){
						PlayerManager.getInstance().unloadOfflinePlayers(cp);
					}
				});
			}
		});
		addArgument(new EndArgument(BankCommandConfiguration.BANK_JSON){

			@Override
			protected void onArgument(CommandSender s, Command cmd, String label, String[] args, String[] original){
				if(!(s instanceof Player)){
					sendFormattedMessage(s, ChatColor.RED + "Command can only be run by players");
					return;
				}
				Player player = (Player)s;
				ItemStack is = player.getItemInHand();
				// A null item and AIR both count as an empty hand.
				if(is == null || is.getType() == Material.AIR){
					sendFormattedMessage(s, ChatColor.RED + "Please hold an item in your hand.");
					return;
				}
				try{
					// Hovering shows the full JSON. Clicking opens a paste page that carries the
					// JSON URL-encoded as UTF-8. A failure is printed only to the console, and the
					// player gets no reply.
					String json = ItemUtils.getInstance().convertItemStackToJSON(is).toString();
					new JSONFormatter().append("Item: ").appendHoverClick(is.getType().name(), new ShowTextEvent(ChatColor.GREEN + "Click to copy" + "\n" + json), new OpenUrlEvent("http://paste.example/paste.php?paste=" + URLEncoder.encode(json, "UTF-8"))).send(player);
					return;
				}catch(Exception e){
					e.printStackTrace();
				}
				return;
			}
		});
		addArgument(new EndArgument(BankCommandConfiguration.BANK_LOCK){

			@Override
			protected void onArgument(CommandSender s, Command cmd, String label, String[] args, String[] original){
				if(args.length < 2){
					base.sendArguments(s, cmd, args, original, arguments.entrySet());
					return;
				}
				// The name is resolved to a stored uuid, and the lock is written for that uuid
				// through the loader.
				String uuid = BankCoreHandler.getInstance().getSaveType().getLoader().getUUID(args[0]);
				if(uuid == null){
					sendFormattedMessage(s, LanguageConfiguration.COMMAND_UNKNOWN_PLAYER.getMessage().replace("<name>", args[0]));
					return;
				}
				// parseBoolean is true only for "true" in any case. "yes" or "1" sets the lock to
				// false.
				boolean locked = Boolean.parseBoolean(args[1]);
				BankCoreHandler.getInstance().getSaveType().getLoader().setLocked(uuid, locked);
				sendFormattedMessage(s, ChatColor.GREEN + "Set lock of " + args[0] + " to " + locked);
			}
		});
		addArgument(new EndArgument(BankCommandConfiguration.BANK_LOG){

			@Override
			protected void onArgument(CommandSender s, Command cmd, String label, String[] args, String[] original){
				if(args.length == 0){
					base.sendArguments(s, cmd, args, original, arguments.entrySet());
					return;
				}
				Bukkit.getScheduler().runTaskAsynchronously(BankPlugin.getInstance(), () -> {
					CorePlayers pl;
					boolean offline = false;
					// The async task checks online, then loaded, then stored banks. Only a bank it
					// loads itself is marked offline and unloaded afterward.
					String uuid = args[0];
					// args[0] must be a UUID string; any other text is answered as an unknown uuid.
					Player onlinePlayer;
					try{
						onlinePlayer = Bukkit.getPlayer(UUID.fromString(uuid));
					}catch(IllegalArgumentException e){
						sendFormattedMessage(s, ChatColor.RED + "Unknown uuid " + uuid);
						return;
					}
					if(onlinePlayer == null){

						if(!BankCoreHandler.getInstance().getSaveType().getLoader().exists(uuid)){
							sendFormattedMessage(s, ChatColor.RED + "Unknown uuid " + uuid);
							return;
						}
						pl = CorePlayerManager.getInstance().getPlayer(uuid);
						if(pl == null){
							pl = PlayerManager.getInstance().loadOfflinePlayers(s, uuid);
							offline = true;
							BankInfo bi = pl.getInfo(BankInfo.class);
							// The loop waits until the offline load finishes before the logs are
							// read.
							while(bi.getLoading()){}
						}
					}else{
						pl = CorePlayerManager.getInstance().getPlayer(onlinePlayer);
					}
					boolean timestamp = true;
					// The timestamp flag defaults to true and is read only when exactly two
					// arguments are given. Boolean.valueOf yields false for anything but "true" in
					// any case and does not throw.
					if(args.length == 2){
						try{
							timestamp = Boolean.valueOf(args[1]);
						}catch(Exception e){
							e.printStackTrace();
						}
					}
					BankCoreHandler.getInstance().getSaveType().getLoader().downloadLogs(pl, timestamp);
					// A bank loaded here is saved and unlocked again, as /bank info does.
					if(offline){
						PlayerManager.getInstance().unloadOfflinePlayers(pl);
					}
					sendFormattedMessage(s, ChatColor.GREEN + "Downloaded logs successfully.");
					// The reported path comes from BankInfo.getLogs of the same bank, including
					// one that was just unloaded.
					sendFormattedMessage(s, ChatColor.GREEN + "Can be found at " + pl.getInfo(BankInfo.class).getLogs().getAbsolutePath());
				});
			}
		});
		addArgument(new EndArgument(BankCommandConfiguration.BANK_LOOKUP){

			@Override
			protected void onArgument(CommandSender s, Command cmd, String label, String[] args, String[] original){
				if(args.length == 0){
					base.sendArguments(s, cmd, args, original, arguments.entrySet());
					return;
				}
				String name = args[0];
				String uuid = BankCoreHandler.getInstance().getSaveType().getLoader().getUUID(name);
				if(uuid == null){
					sendFormattedMessage(s, ChatColor.RED + "Unknown player " + name);
					return;
				}
				if(s instanceof Player){
					// A player gets the uuid as a clickable piece whose click puts it into the
					// chat box. The console gets the same text as a plain line.
					new JSONFormatter().append(LanguageConfiguration.COMMAND_MESSAGE_FORMAT.getMessage().replace("<message>", ChatColor.WHITE + "UUID for: " + name + " is ")).appendHoverClick(uuid, new ShowTextEvent(ChatColor.GREEN + "Click to copy"), new SuggestCommandEvent("" + uuid)).send((Player)s);
					return;
				}
				sendFormattedMessage(s, ChatColor.WHITE + "UUID for: " + name + " is " + uuid);
			}

		});
		addArgument(new AdvancedArgument(BankCommandConfiguration.BANK_MONEY){

			@Override
			protected void onArgument(CommandSender s, Command cmd, String label, String[] args, String[] original){
				this.base.sendArguments(s, cmd, args, original, arguments.entrySet());
			}

			@Override
			public void init(){
				addArgument(new EndArgument(BankCommandConfiguration.BANK_MONEY_BALANCE){

					@Override
					protected void onArgument(CommandSender s, Command cmd, String label, String[] args, String[] original){
						if(!(s instanceof Player)){
							sendFormattedMessage(s, ChatColor.RED + "Command can only be run by players");
							return;
						}
						Player player = ((Player)s);
						CorePlayers pl = CorePlayerManager.getInstance().getPlayer(player);
						BankInfo bi = pl.getInfo(BankInfo.class);
						if(bi.getDisabled()){
							player.sendMessage(LanguageConfiguration.MESSAGE_BANK_DISABLED.getMessage());
							return;
						}
						bi.openPin(player, () -> {
							pl.getInfo(MoneyInfo.class).sendMoney(player);
						});
					}
				});
				addArgument(new EndArgument(BankCommandConfiguration.BANK_MONEY_DEPOSIT){

					@Override
					protected void onArgument(CommandSender s, Command cmd, String label, String[] args, String[] original){
						if(args.length == 0){
							base.sendArguments(s, cmd, args, original, arguments.entrySet());
							return;
						}
						if(!(s instanceof Player)){
							sendFormattedMessage(s, "Command can only be run by players");
							return;
						}
						Player player = ((Player)s);
						CorePlayers pl = CorePlayerManager.getInstance().getPlayer(player);
						BankInfo bi = pl.getInfo(BankInfo.class);
						if(bi.getDisabled()){
							player.sendMessage(LanguageConfiguration.MESSAGE_BANK_DISABLED.getMessage());
							return;
						}
						String amount = args[0];
						bi.openPin(player, () -> {
							MoneyInfo mi = pl.getInfo(MoneyInfo.class);
							double i;
							if(amount.equalsIgnoreCase("all")){
								// "all" uses the economy balance found by player name, and a
								// negative balance counts as 0. A bank above MONEY_MAX takes
								// nothing. Otherwise the sum is capped: with MONEY_MAX 1000, bank
								// 900 and balance 250, d is 1150, so i becomes 100. The test here
								// is strict, so a bank exactly at the maximum still reaches the
								// cap and any positive i drops to 0.
								i = Eco.getInstance().getEconomy().getBalance(pl.getName());
								if(i < 0) i = 0;
								if(mi.getMoney() > BankPluginConfiguration.MONEY_MAX.get()){
									i = 0;
								}else{
									double d = mi.getMoney() + i;
									if(d < 0 || d > BankPluginConfiguration.MONEY_MAX.get()){
										i = BankPluginConfiguration.MONEY_MAX.get() - mi.getMoney();
									}
								}
								// A zero amount skips depositMoney and still reports a deposit of
								// 0. If depositMoney fails on the "all" path, the player is asked
								// to contact an administrator.
								if(i != 0 && !mi.depositMoney(i)){
									sendFormattedMessage(s, ChatColor.RED + "There was a problem depositing all your money, please contact an administrator");
								}else{
									player.sendMessage(LanguageConfiguration.MESSAGE_MONEY_DEPOSIT.getMessage().replace("<a>", Format.formatMoney(i)));
								}
								return;
							}
							i = 0;
							try{
								// parseDouble accepts decimals such as "12.5" and exponent forms
								// such as "1e3".
								i = Double.parseDouble(amount);
							}catch(Exception e){
								player.sendMessage(LanguageConfiguration.MESSAGE_INVALID_MONEY.getMessage());
								return;
							}
							if(i < 0) i = 0;
							if(mi.getMoney() > BankPluginConfiguration.MONEY_MAX.get()){
								i = 0;
							}else{
								double d = mi.getMoney() + i;
								if(d < 0 || d > BankPluginConfiguration.MONEY_MAX.get()){
									i = BankPluginConfiguration.MONEY_MAX.get() - mi.getMoney();
								}
							}
							// On this path, a failing depositMoney is reported as not enough money
							// rather than as a problem.
							if(i != 0 && !mi.depositMoney(i)){
								player.sendMessage(LanguageConfiguration.MESSAGE_NOT_ENOUGH_MONEY.getMessage());
							}else{
								player.sendMessage(LanguageConfiguration.MESSAGE_MONEY_DEPOSIT.getMessage().replace("<a>", Format.formatMoney(i)));
							}
						});
					}
				});
				addArgument(new EndArgument(BankCommandConfiguration.BANK_MONEY_WITHDRAW){

					@Override
					protected void onArgument(CommandSender s, Command cmd, String label, String[] args, String[] original){
						if(args.length == 0){
							base.sendArguments(s, cmd, args, original, arguments.entrySet());
							return;
						}
						if(!(s instanceof Player)){
							sendFormattedMessage(s, ChatColor.RED + "Command can only be run by players");
							return;
						}
						Player player = ((Player)s);
						CorePlayers pl = CorePlayerManager.getInstance().getPlayer(player);
						BankInfo bi = pl.getInfo(BankInfo.class);
						if(bi.getDisabled()){
							player.sendMessage(LanguageConfiguration.MESSAGE_BANK_DISABLED.getMessage());
							return;
						}
						String amount = args[0];
						bi.openPin(player, () -> {
							double i;
							MoneyInfo mi = pl.getInfo(MoneyInfo.class);
							if(amount.equalsIgnoreCase("all")){
								// "all" asks for the whole bank balance. A failure here gets the
								// administrator message rather than the not-enough-in-bank
								// message.
								i = mi.getMoney();
								if(mi.withdrawMoney(i)){
									player.sendMessage(LanguageConfiguration.MESSAGE_MONEY_WITHDRAW.getMessage().replace("<a>", Format.formatMoney(i)));
								}else{
									sendFormattedMessage(s, ChatColor.RED + "There was a problem withdrawing all your money, please contact an administrator");
								}
								return;
							}
							i = 0;
							try{
								i = Double.parseDouble(amount);
							}catch(Exception e){
								player.sendMessage(LanguageConfiguration.MESSAGE_INVALID_MONEY.getMessage());
								return;
							}
							if(i < 0) i = 0;
							// withdrawMoney's result decides which message the player gets, and a
							// negative request has already become 0.
							if(mi.withdrawMoney(i)){
								player.sendMessage(LanguageConfiguration.MESSAGE_MONEY_WITHDRAW.getMessage().replace("<a>", Format.formatMoney(i)));
							}else{
								player.sendMessage(LanguageConfiguration.MESSAGE_NOT_ENOUGH_MONEY_IN_BANK.getMessage());
							}
						});
					}
				});
			}

		});
		addArgument(new EndArgument(BankCommandConfiguration.BANK_OPEN){

			@Override
			protected void onArgument(CommandSender s, Command cmd, String label, String[] args, String[] original){
				if(!(s instanceof Player)){
					// The console can open the menu for an online player by name, but only with
					// bank.admin and exactly one argument. The disabled notice then goes to that
					// target player. Every other console call falls through to the players-only
					// message.
					if(s.hasPermission("bank.admin") && args.length == 1){
						Player player = Bukkit.getPlayer(args[0]);
						if(player != null){
							CorePlayers pl = CorePlayerManager.getInstance().getPlayer(player);
							BankInfo bi = pl.getInfo(BankInfo.class);
							if(bi.getDisabled()){
								player.sendMessage(LanguageConfiguration.MESSAGE_BANK_DISABLED.getMessage());
								return;
							}
							bi.openChoose(player, true);
							return;
						}
					}
					sendFormattedMessage(s, ChatColor.RED + "Command can only be run by players");
					return;
				}
				Player player = ((Player)s);
				CorePlayers pl = CorePlayerManager.getInstance().getPlayer(player);
				BankInfo bi = pl.getInfo(BankInfo.class);
				if(bi.getDisabled()){
					player.sendMessage(LanguageConfiguration.MESSAGE_BANK_DISABLED.getMessage());
					return;
				}
				bi.openChoose(player, true);
			}
		});
		addArgument(new AdvancedArgument(BankCommandConfiguration.BANK_PIN){

			@Override
			protected void onArgument(CommandSender s, Command cmd, String label, String[] args, String[] original){
				this.base.sendArguments(s, cmd, args, original, arguments.entrySet());
			}

			@Override
			public void init(){
				addArgument(new EndArgument(BankCommandConfiguration.BANK_PIN_RESET){

					@Override
					protected void onArgument(CommandSender s, Command cmd, String label, String[] args, String[] original){
						if(args.length == 0){
							base.sendArguments(s, cmd, args, original, arguments.entrySet());
							return;
						}
						// An online target has its pin removed at once. For an offline target, the
						// uuid is resolved by name on the calling thread before the async work
						// starts.
						Player p = Bukkit.getPlayer(args[0]);
						if(p == null){
							String uuid = BankCoreHandler.getInstance().getSaveType().getLoader().getUUID(args[0]);
							if(uuid == null){
								sendFormattedMessage(s, ChatColor.RED + "Unknown player " + args[0]);
								return;
							}
							// For an offline player the bank is loaded off the main thread, as /bank
							// info does, the pin is removed once the load is done, and the player is
							// saved and unloaded again.
							Bukkit.getScheduler().runTaskAsynchronously(BankPlugin.getInstance(), () -> {
								CorePlayers pl = PlayerManager.getInstance().loadOfflinePlayers(uuid);
								// The loop waits until the bank load finishes before the pin is
								// removed.
								while(pl.getInfo(BankInfo.class).getLoading()){}
								pl.getInfo(PinInfo.class).removePin();
								PlayerManager.getInstance().unloadOfflinePlayers(pl);
								sendFormattedMessage(s, ChatColor.AQUA + "Reset pin for " + args[0]);
							});
							return;
						}
						CorePlayers pl = CorePlayerManager.getInstance().getPlayer(p);
						if(pl == null){
							sendFormattedMessage(s, ChatColor.RED + "Unknown player " + args[0]);
							return;
						}
						pl.getInfo(PinInfo.class).removePin();
						sendFormattedMessage(s, ChatColor.AQUA + "Reset pin for " + args[0]);
						return;
					}
				});
			}
		});
		addArgument(new EndArgument(BankCommandConfiguration.BANK_RELOAD){

			@Override
			protected void onArgument(CommandSender s, Command cmd, String label, String[] args, String[] original){
				BankCoreHandler.getInstance().reload();
				sendFormattedMessage(s, ChatColor.GREEN + "Bank reloaded");
			}
		});
		addArgument(new AdvancedArgument(BankCommandConfiguration.BANK_REMOVE){

			@Override
			protected void onArgument(CommandSender s, Command cmd, String label, String[] args, String[] original){
				this.base.sendArguments(s, cmd, args, original, arguments.entrySet());
			}

			@Override
			public void init(){
				addArgument(new EndArgument(BankCommandConfiguration.BANK_REMOVE_CHEST){

					@Override
					protected void onArgument(CommandSender s, Command cmd, String label, String[] args, String[] original){
						if(!(s instanceof Player)){
							sendFormattedMessage(s, ChatColor.RED + "Command can only be run by players");
							return;
						}
						Player p = ((Player)s);
						if(!ChestManager.getInstance().hasRemove(p)){
							ChestManager.getInstance().remove(p);
						}
						sendFormattedMessage(s, ChatColor.WHITE + "Punch a chest to remove it as a Bank");
					}
				});
				addArgument(new EndArgument(BankCommandConfiguration.BANK_REMOVE_CITIZEN){

					@Override
					protected void onArgument(CommandSender s, Command cmd, String label, String[] args, String[] original){
						if(!(s instanceof Player)){
							sendFormattedMessage(s, ChatColor.RED + "Command can only be run by players");
							return;
						}
						if(!BankCoreHandler.getInstance().hasCitizens()){
							sendFormattedMessage(s, ChatColor.WHITE + "That command requires Citizens installed to work");
							return;
						}
						Player p = ((Player)s);
						if(!CitizensManager.getInstance().hasRemove(p)){
							CitizensManager.getInstance().remove(p);
						}
						sendFormattedMessage(s, ChatColor.WHITE + "Punch a citizen to remove it as a Bank");
					}
				});
			}

		});
		addArgument(new AdvancedArgument(BankCommandConfiguration.BANK_SLOTS){

			@Override
			protected void onArgument(CommandSender s, Command cmd, String label, String[] args, String[] original){
				this.base.sendArguments(s, cmd, args, original, arguments.entrySet());
			}

			@Override
			public void init(){
				addArgument(new EndArgument(BankCommandConfiguration.BANK_SLOTS_ADD){

					@Override
					protected void onArgument(CommandSender s, Command cmd, String label, String[] args, String[] original){
						// Both a name and a count are needed, and the target must be online.
						if(args.length < 2){
							base.sendArguments(s, cmd, args, original, arguments.entrySet());
							return;
						}
						Player p = Bukkit.getPlayer(args[0]);
						if(p == null){
							sendFormattedMessage(s, ChatColor.RED + "Unknown player " + args[0]);
							return;
						}
						int i;
						try{
							i = Integer.parseInt(args[1]);
						}catch(Exception e){
							sendFormattedMessage(s, ChatColor.RED + "Cannot parse integer " + args[1]);
							return;
						}
						CorePlayers pl = CorePlayerManager.getInstance().getPlayer(p);
						BankItemsInfo bii = pl.getInfo(BankItemsInfo.class);
						// Adds i to the command slots. A negative i lowers them, and no floor is
						// applied here, while the set command clamps negatives to 0. For example,
						// 10 slots plus 5 gives 15.
						bii.setBankCommandSlots(bii.getCommandSlots() + i);
						sendFormattedMessage(s, ChatColor.GREEN + "Given " + i + " slots to " + args[0] + ", new amount " + bii.getCommandSlots());
					}
				});
				addArgument(new EndArgument(BankCommandConfiguration.BANK_SLOTS_REMOVE){

					@Override
					protected void onArgument(CommandSender s, Command cmd, String label, String[] args, String[] original){
						if(args.length < 2){
							base.sendArguments(s, cmd, args, original, arguments.entrySet());
							return;
						}
						Player p = Bukkit.getPlayer(args[0]);
						if(p == null){
							sendFormattedMessage(s, ChatColor.RED + "Unknown player " + args[0]);
							return;
						}
						int i;
						try{
							i = Integer.parseInt(args[1]);
						}catch(Exception e){
							sendFormattedMessage(s, ChatColor.RED + "Cannot parse integer " + args[1]);
							return;
						}
						CorePlayers pl = CorePlayerManager.getInstance().getPlayer(p);
						BankItemsInfo bii = pl.getInfo(BankItemsInfo.class);
						// Subtracts with no floor, so 15 slots minus 20 passes -5 to
						// setBankCommandSlots.
						bii.setBankCommandSlots(bii.getCommandSlots() - i);
						sendFormattedMessage(s, ChatColor.GREEN + "Removed " + i + " slots from " + args[0] + ", new amount " + bii.getCommandSlots());
					}
				});
				addArgument(new EndArgument(BankCommandConfiguration.BANK_SLOTS_SET){

					@Override
					protected void onArgument(CommandSender s, Command cmd, String label, String[] args, String[] original){
						if(args.length < 2){
							base.sendArguments(s, cmd, args, original, arguments.entrySet());
							return;
						}
						Player p = Bukkit.getPlayer(args[0]);
						if(p == null){
							sendFormattedMessage(s, ChatColor.RED + "Unknown player " + args[0]);
							return;
						}
						int i;
						try{
							i = Integer.parseInt(args[1]);
						}catch(Exception e){
							sendFormattedMessage(s, ChatColor.RED + "Cannot parse integer " + args[1]);
							return;
						}
						CorePlayers pl = CorePlayerManager.getInstance().getPlayer(p);
						// A negative count is stored as 0.
						if(i < 0) i = 0;
						pl.getInfo(BankItemsInfo.class).setBankCommandSlots(i);
						sendFormattedMessage(s, ChatColor.GREEN + "Set player " + args[0] + " bank slots to " + i);
					}
				});
				addArgument(new EndArgument(BankCommandConfiguration.BANK_SLOTS_RESET){

					@Override
					protected void onArgument(CommandSender s, Command cmd, String label, String[] args, String[] original){
						if(args.length == 0){
							base.sendArguments(s, cmd, args, original, arguments.entrySet());
							return;
						}

						// An online target is reset in place. An offline one is loaded on this
						// thread by name-to-uuid lookup before the change.
						Player p = Bukkit.getPlayer(args[0]);
						if(p == null){
							String uuid = BankCoreHandler.getInstance().getSaveType().getLoader().getUUID(args[0]);
							if(uuid == null){
								sendFormattedMessage(s, ChatColor.RED + "Unknown player " + args[0]);
								return;
							}
							// The offline reset follows the same load, change, unload order as the
							// pin reset. The bank is loaded here and now, so the change lands on the
							// loaded data before the save is queued.
							CorePlayers pl = new CorePlayers(uuid);
							PlayerManager.getInstance().addCorePlayers(pl);
							pl.load();
							BankCoreHandler.getInstance().getSaveType().load(pl);
							// A fresh empty map replaces the bought-slot map, and the command
							// slots go to 0. The online path below does the same.
							Map<Integer, Integer> map = new HashMap<>();
							BankItemsInfo bii = pl.getInfo(BankItemsInfo.class);
							bii.setBankBoughtSlots(map);
							bii.setBankCommandSlots(0);
							PlayerManager.getInstance().unloadOfflinePlayers(pl);
							sendFormattedMessage(s, ChatColor.AQUA + "Reset slots for " + args[0]);
							return;
						}
						CorePlayers pl = CorePlayerManager.getInstance().getPlayer(p);
						Map<Integer, Integer> map = new HashMap<>();
						BankItemsInfo bii = pl.getInfo(BankItemsInfo.class);
						bii.setBankBoughtSlots(map);
						bii.setBankCommandSlots(0);
						sendFormattedMessage(s, ChatColor.GREEN + "Reset slots for " + args[0]);
					}
				});
				addArgument(new EndArgument(BankCommandConfiguration.BANK_SLOTS_RESETALL){

					@Override
					protected void onArgument(CommandSender s, Command cmd, String label, String[] args, String[] original){
						try{
							// The UPDATE has no WHERE clause, so every row in bankplayers gets an
							// empty bought map and 0 command slots. If it throws, loaded players
							// are left unchanged and the sender is told.
							Connection c = BankCoreHandler.getInstance().getSaveType().getLoader().getDatabase().getConnection();
							PreparedStatement ps = c.prepareStatement("UPDATE `bankplayers` SET `bought_slots_map` = \"{}\", `command_slots` = 0;");
							ps.execute();
							ps.close();
						}catch(Exception e){
							e.printStackTrace();
							sendFormattedMessage(s, ChatColor.RED + "Unable to reset slots");
							return;
						}

						// After the store update, each loaded player's in-memory slots are set to
						// the same empty values. No success message is sent.
						for(CorePlayers pl : CorePlayerManager.getInstance().getPlayers().values()){
							Map<Integer, Integer> map = new HashMap<>();
							BankItemsInfo bii = pl.getInfo(BankItemsInfo.class);
							bii.setBankBoughtSlots(map);
							bii.setBankCommandSlots(0);
						}

					}
				});
			}
		});
		addArgument(new EndArgument(BankCommandConfiguration.BANK_TIME){

			@Override
			protected void onArgument(CommandSender s, Command cmd, String label, String[] args, String[] original){
				// Each countdown line appears only when its feature flag is on, and each is
				// computed through secondsUntil.
				s.sendMessage(LanguageConfiguration.COMMAND_TIME.getMessage());
				if(BankPluginConfiguration.MONEY_INTEREST_ENABLED.get()){
					s.sendMessage(LanguageConfiguration.MESSAGE_MONEY_INTEREST_TIME.getMessage().replace("<a>", "" + secondsUntil(MoneyInterestManager.getInstance().getNextTime())));
				}
				if(BankPluginConfiguration.EXP_INTEREST_ENABLED.get()){
					s.sendMessage(LanguageConfiguration.MESSAGE_EXP_INTEREST_TIME.getMessage().replace("<a>", "" + secondsUntil(ExpInterestManager.getInstance().getNextTime())));
				}
				// LoanManager runs only while loans are enabled.
				if(BankPluginConfiguration.LOANS_ENABLED.get() && BankPluginConfiguration.LOANS_INTEREST_ENABLED.get()){
					s.sendMessage(LanguageConfiguration.MESSAGE_LOAN_INTEREST_TIME.getMessage().replace("<a>", "" + secondsUntil(LoanManager.getInstance().getInterestTime())));
				}
				if(BankPluginConfiguration.LOANS_ENABLED.get() && BankPluginConfiguration.LOANS_PAYBACK_ENABLED.get()){
					s.sendMessage(LanguageConfiguration.MESSAGE_LOAN_PAYBACK_TIME.getMessage().replace("<a>", "" + secondsUntil(LoanManager.getInstance().getPaybackTime())));
				}
			}
		});
		addArgument(new AdvancedArgument(BankCommandConfiguration.BANK_TOP){

			@Override
			protected void onArgument(CommandSender s, Command cmd, String label, String[] args, String[] original){
				s.sendMessage(LanguageConfiguration.COMMAND_TOP.getMessage());
				int pos = 1;
				// getMoney is given 0, 10 and the blacklist. Positions count from 1 in the
				// iteration order of the returned map. When no username is stored, the uuid key is
				// shown instead.
				for(Map.Entry<String, Double> entry : BankCoreHandler.getInstance().getSaveType().getLoader().getMoney(0, 10, BankPluginConfiguration.BALANCE_TOP_BLACKLIST.get()).entrySet()){
					String name = BankCoreHandler.getInstance().getSaveType().getLoader().getUsername(entry.getKey());
					s.sendMessage(LanguageConfiguration.BALANCE_TOP_FORMAT.getMessage().replace("<pos>", "" + pos++).replace("<name>", name == null ? entry.getKey() : name).replace("<a>", Format.formatMoney(entry.getValue())));
				}
			}

			@Override
			public void init(){
				addArgument(new AdvancedArgument(BankCommandConfiguration.BANK_TOP_BLACKLIST){

					@Override
					protected void onArgument(CommandSender s, Command cmd, String label, String[] args, String[] original){
						this.base.sendArguments(s, cmd, args, original, arguments.entrySet());
					}

					@Override
					public void init(){
						addArgument(new EndArgument(BankCommandConfiguration.BANK_TOP_BLACKLIST_ADD){

							@Override
							protected void onArgument(CommandSender s, Command cmd, String label, String[] args, String[] original){
								if(args.length == 0){
									base.sendArguments(s, cmd, args, original, arguments.entrySet());
									return;
								}
								// The add and remove leaves share changeTopBlacklist and differ
								// only in the flag.
								changeTopBlacklist(s, args[0], true);
							}
						});
						addArgument(new EndArgument(BankCommandConfiguration.BANK_TOP_BLACKLIST_REMOVE){

							@Override
							protected void onArgument(CommandSender s, Command cmd, String label, String[] args, String[] original){
								if(args.length == 0){
									base.sendArguments(s, cmd, args, original, arguments.entrySet());
									return;
								}
								changeTopBlacklist(s, args[0], false);
							}
						});
					}
				});
			}
		});
		addArgument(new EndArgument(BankCommandConfiguration.BANK_UPDATE){

			@Override
			protected void onArgument(CommandSender s, Command cmd, String label, String[] args, String[] original){
				if(args.length == 0){
					base.sendArguments(s, cmd, args, original, arguments.entrySet());
					return;
				}
				// Only an online player can be updated; the work is left to BankInfo.update.
				Player player = Bukkit.getPlayer(args[0]);
				if(player == null){
					sendFormattedMessage(s, ChatColor.RED + "Unknown player " + args[0]);
					return;
				}
				CorePlayers pl = CorePlayerManager.getInstance().getPlayer(player);
				pl.getInfo(BankInfo.class).update();
				sendFormattedMessage(s, ChatColor.GREEN + "Updated player " + args[0]);
			}

		});
	}

	/**
	 * Seconds from now until the given time in milliseconds, rounded up.
	 */
	private long secondsUntil(long time){
		// Example: a time 1500 ms ahead gives 1.5, which rounds up to 2. A time that passed 1500
		// ms ago gives -1.5, which rounds up to -1.
		return (long)Math.ceil((time - System.currentTimeMillis()) / 1000D);
	}

	/**
	 * Shows the target's bank to the admin. With "disable" as second argument the target cannot
	 * use the bank until the last admin leaves it.
	 */
	private void openAdmin(Player p, CorePlayers target, String[] args){
		// A null target, such as from a failed offline load, ends here with no reply.
		if(target == null){
			return;
		}
		// The admin record is fetched and the target is registered as opened before any disable is
		// applied. Only after that does the admin see the choose menu.
		AdminInfo info = AdminManager.getInstance().getAdminAlways(p);
		AdminManager.getInstance().open(CorePlayerManager.getInstance().getPlayer(p), target);
		if(args.length > 1 && args[1].equalsIgnoreCase("disable")){
			target.getInfo(BankInfo.class).disable();
		}
		info.openChoose(p);
	}

	/**
	 * The top list's blacklist holds uuids and is kept in config.yml.
	 */
	private void changeTopBlacklist(CommandSender s, String name, boolean add){
		// Names are resolved to stored uuids. A name never seen by the loader is rejected before
		// the config is touched.
		String uuid = BankCoreHandler.getInstance().getSaveType().getLoader().getUUID(name);
		if(uuid == null){
			sendFormattedMessage(s, LanguageConfiguration.COMMAND_UNKNOWN_PLAYER.getMessage().replace("<name>", name));
			return;
		}
		// The config list is copied and the uuid removed before the optional add, so it is never
		// duplicated and re-adding moves it to the end: [a,b] with a added becomes [b,a]. Removing
		// a uuid that is not listed still saves the list and reports success.
		List<String> list = new ArrayList<>(BankPluginConfiguration.BALANCE_TOP_BLACKLIST.get());
		list.remove(uuid);
		if(add){
			list.add(uuid);
		}
		BankPluginConfiguration.BALANCE_TOP_BLACKLIST.set(list);
		s.sendMessage((add ? LanguageConfiguration.BALANCE_TOP_BLACKLIST_ADD : LanguageConfiguration.BALANCE_TOP_BLACKLIST_REMOVE).getMessage().replace("<name>", name).replace("<uuid>", uuid));
	}
}
