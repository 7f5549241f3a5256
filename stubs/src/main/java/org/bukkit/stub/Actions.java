// Stand-in for the Bukkit server: the typed actions of the host (one a line), run on the main thread.
package org.bukkit.stub;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import net.citizensnpcs.api.event.NPCLeftClickEvent;
import net.citizensnpcs.api.event.NPCRightClickEvent;
import net.citizensnpcs.api.npc.NPC;

import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.Chest;
import org.bukkit.block.Sign;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

final class Actions{
	private static final List<String> PLAYER_ACTIONS = Arrays.asList("quit", "cmd", "click", "drag", "close", "view", "inv", "give", "exp", "money", "perm", "op", "gamemode", "pos", "sign", "leftclick", "rightclick", "npc", "anvil", "die");
	private final StubServer server;
	
	Actions(StubServer server){
		this.server = server;
	}
	
	/** Runs one action line and returns when the main thread has run it. */
	void run(String line){
		String trimmed = line.trim();
		if(trimmed.isEmpty() || trimmed.startsWith("#")){
			return;
		}
		String[] a = trimmed.split("\\s+");
		try{
			switch(a[0]){
				case "wait":
					server.stubScheduler().waitTicks(Long.parseLong(a[1]));
					server.callSync(() -> { });
					return;
				case "stop":
					server.stop();
					return;
				case "chat":
					StubPlayer p = online(a[1]);
					if(p != null){
						Thread t = new Thread(() -> server.chat(p, rest(trimmed, 2)), "Async Chat Thread");
						t.start();
						t.join();
					}
					return;
				default:
					server.callSync(() -> {
						try{
							runSync(trimmed, a);
						}catch(RuntimeException e){
							server.print("[server] bad action: " + trimmed + " (" + e + ")");
							e.printStackTrace();
						}
					});
			}
		}catch(InterruptedException e){
			Thread.currentThread().interrupt();
		}catch(RuntimeException e){
			server.print("[server] bad action: " + trimmed + " (" + e + ")");
		}
	}
	
	/** The text after the first n words of a line. */
	private static String rest(String line, int n){
		String[] parts = line.split("\\s+", n + 1);
		return parts.length > n ? parts[n] : "";
	}
	
	private StubPlayer online(String name){
		Player p = server.getPlayerExact(name);
		if(p == null){
			server.print("[server] no such player: " + name);
		}
		return (StubPlayer)p;
	}
	
	private void runSync(String line, String[] a){
		if(a[0].equals("join")){
			server.join(a[1]);
			return;
		}
		if(a[0].equals("console")){
			server.dispatchCommand(server.getConsoleSender(), rest(line, 1));
			return;
		}
		if(a[0].equals("chest")){
			server.world("world").getBlockAt(Integer.parseInt(a[1]), Integer.parseInt(a[2]), Integer.parseInt(a[3])).setType(Material.CHEST);
			return;
		}
		if(a[0].equals("npc") && a[1].equals("create")){
			NPC npc = server.npcs().createNPC(EntityType.PLAYER, rest(line, 2));
			npc.spawn(server.world("world").getSpawnLocation());
			server.print("[citizens] npc " + npc.getId() + " " + npc.getName());
			return;
		}
		if(!PLAYER_ACTIONS.contains(a[0])){
			server.print("[server] unknown action: " + line);
			return;
		}
		StubPlayer p = online(a[0].equals("npc") ? a[2] : a[1]);
		if(p == null){
			return;
		}
		switch(a[0]){
			case "quit":
				server.quit(p);
				break;
			case "cmd":
				command(p, rest(line, 2));
				break;
			case "click":
				int raw = rawSlot(p, a[2], Integer.parseInt(a[3]));
				String how = a.length > 4 ? a[4] : "left";
				if(how.startsWith("number:")){
					Clicks.click(p, raw, ClickType.NUMBER_KEY, Integer.parseInt(how.substring(7)));
				}else{
					Clicks.click(p, raw, clickType(how), -1);
				}
				break;
			case "drag":
				List<Integer> raws = new ArrayList<>();
				for(String s : a[3].split(",")){
					raws.add(rawSlot(p, a[2], Integer.parseInt(s)));
				}
				Clicks.drag(p, raws);
				break;
			case "close":
				p.closeInventory();
				break;
			case "view":
				InventoryView view = p.getOpenInventory();
				show("[view " + p.getName() + "] title: " + ChatColor.stripColor(view.getTitle()) + " (size " + view.getTopInventory().getSize() + ")", view.getTopInventory(), p);
				break;
			case "inv":
				show("[inv " + p.getName() + "] title: " + p.getName() + " (size " + p.getInventory().getSize() + ")", p.getInventory(), p);
				server.print("  money: " + server.economy().getBalance(p.getUniqueId()));
				server.print("  exp: " + p.getTotalExperience() + " (level " + p.getLevel() + ")");
				break;
			case "give":
				give(p, a, line);
				break;
			case "exp":
				int total = Integer.parseInt(a[2]);
				p.setTotalExperience(0);
				p.setLevel(0);
				p.setExp(0);
				p.giveExp(total);
				break;
			case "money":
				server.economy().setBalance(p.getUniqueId(), Double.parseDouble(a[2]));
				break;
			case "perm":
				if(a.length > 3 && a[3].equals("unset")){
					server.permissions(p.getUniqueId()).remove(a[2].toLowerCase(Locale.ROOT));
				}else{
					server.permissions(p.getUniqueId()).put(a[2].toLowerCase(Locale.ROOT), a.length < 4 || Boolean.parseBoolean(a[3]));
				}
				break;
			case "op":
				p.setOp(a.length < 3 || Boolean.parseBoolean(a[2]));
				break;
			case "gamemode":
				p.setGameMode(GameMode.valueOf(a[2].toUpperCase(Locale.ROOT)));
				break;
			case "pos":
				p.teleport(new Location(server.world(a[2]), Double.parseDouble(a[3]), Double.parseDouble(a[4]), Double.parseDouble(a[5])));
				break;
			case "sign":
				sign(p, a, line);
				break;
			case "leftclick":
			case "rightclick":
				interact(p, a[0].equals("leftclick") ? Action.LEFT_CLICK_BLOCK : Action.RIGHT_CLICK_BLOCK, Integer.parseInt(a[2]), Integer.parseInt(a[3]), Integer.parseInt(a[4]));
				break;
			case "npc":
				NPC npc = server.npcs().getById(Integer.parseInt(a[3]));
				if(npc == null){
					server.print("[server] no such npc: " + a[3]);
				}else{
					server.getPluginManager().callEvent(a[1].equals("left") ? new NPCLeftClickEvent(npc, p) : new NPCRightClickEvent(npc, p));
				}
				break;
			case "anvil":
				// Unlike a real server, renaming fires no PrepareAnvilEvent and sets no level
				// cost; the result is only a copy of slot 0 carrying the new name.
				InventoryView open = p.getOpenInventory();
				if(open.getType() == InventoryType.ANVIL){
					ItemStack first = open.getTopInventory().getItem(0);
					ItemStack result = null;
					if(first != null){
						result = first.clone();
						ItemMeta meta = result.getItemMeta();
						meta.setDisplayName(rest(line, 2));
						result.setItemMeta(meta);
					}
					open.getTopInventory().setItem(2, result);
				}
				break;
			case "die":
				die(p);
				break;
			default:
				server.print("[server] unknown action: " + line);
		}
	}
	
	private void command(StubPlayer p, String commandLine){
		server.dispatchCommand(p, commandLine);
	}
	
	private static ClickType clickType(String how){
		switch(how){
			case "right":
				return ClickType.RIGHT;
			case "shift":
				return ClickType.SHIFT_LEFT;
			case "shiftright":
				return ClickType.SHIFT_RIGHT;
			case "middle":
				return ClickType.MIDDLE;
			default:
				return ClickType.LEFT;
		}
	}
	
	private static int rawSlot(StubPlayer p, String where, int slot){
		StubInventoryView view = (StubInventoryView)p.getOpenInventory();
		if(where.equals("top")){
			if(slot < 0 || slot >= view.getTopInventory().getSize()){
				throw new IllegalArgumentException("no top slot " + slot);
			}
			return slot;
		}
		if(!where.equals("inv") || slot < 0 || slot > (view.getType() == InventoryType.CRAFTING ? 40 : 35)){
			throw new IllegalArgumentException("no slot " + where + " " + slot);
		}
		return view.rawSlotOfPlayerIndex(slot);
	}
	
	private void show(String header, Inventory inventory, StubPlayer p){
		server.print(header);
		for(int i = 0; i < inventory.getSize(); i++){
			if(inventory.getItem(i) != null){
				server.print("  " + i + ": " + describe(inventory.getItem(i)));
			}
		}
		if(!p.getItemOnCursor().getType().isAir()){
			server.print("  cursor: " + describe(p.getItemOnCursor()));
		}
	}
	
	/** MATERIAL x<amount> "<display name>" [lore | lore], colours stripped. */
	static String describe(ItemStack item){
		StringBuilder sb = new StringBuilder(item.getType().name()).append(" x").append(item.getAmount());
		ItemMeta meta = item.getItemMeta();
		if(meta != null && meta.hasDisplayName()){
			sb.append(" \"").append(ChatColor.stripColor(meta.getDisplayName())).append('"');
		}
		if(meta != null && meta.hasLore()){
			List<String> lore = new ArrayList<>();
			for(String l : meta.getLore()){
				lore.add(ChatColor.stripColor(l));
			}
			sb.append(" [").append(String.join(" | ", lore)).append(']');
		}
		return sb.toString();
	}
	
	private void give(StubPlayer p, String[] a, String line){
		Material material = Material.matchMaterial(a[2]);
		if(material == null){
			server.print("[server] unknown material: " + a[2]);
			return;
		}
		int amount = 1;
		String name = rest(line, 3);
		if(a.length > 3 && a[3].matches("\\d+")){
			amount = Integer.parseInt(a[3]);
			name = rest(line, 4);
		}
		ItemStack item = new ItemStack(material, amount);
		if(!name.isEmpty()){
			ItemMeta meta = item.getItemMeta();
			meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', name));
			item.setItemMeta(meta);
		}
		for(ItemStack left : p.getInventory().addItem(item).values()){
			server.print("[server] no room for " + describe(left));
		}
	}
	
	private void sign(StubPlayer p, String[] a, String line){
		Block block = p.getWorld().getBlockAt(Integer.parseInt(a[2]), Integer.parseInt(a[3]), Integer.parseInt(a[4]));
		block.setType(Material.OAK_SIGN);
		String[] lines = Arrays.copyOf(rest(line, 5).split("\\|", -1), 4);
		for(int i = 0; i < 4; i++){
			lines[i] = lines[i] == null ? "" : lines[i];
		}
		SignChangeEvent event = new SignChangeEvent(block, p, lines);
		server.getPluginManager().callEvent(event);
		Sign sign = (Sign)block.getState();
		for(int i = 0; i < 4; i++){
			sign.setLine(i, event.isCancelled() ? "" : event.getLine(i));
		}
		sign.update();
	}
	
	private void interact(StubPlayer p, Action action, int x, int y, int z){
		Block block = p.getWorld().getBlockAt(x, y, z);
		PlayerInteractEvent event = new PlayerInteractEvent(p, action, p.getInventory().getItemInMainHand(), block);
		server.getPluginManager().callEvent(event);
		if(!event.isCancelled() && action == Action.RIGHT_CLICK_BLOCK && block.getState() instanceof Chest){
			p.openInventory(((Chest)block.getState()).getInventory());
		}
	}
	
	/** The view closes, PlayerDeathEvent fires, then the inventory drops and experience is lost. */
	private void die(StubPlayer p){
		p.closeInventory();
		List<ItemStack> drops = new ArrayList<>();
		for(ItemStack item : p.getInventory().getContents()){
			if(item != null){
				drops.add(item.clone());
			}
		}
		PlayerDeathEvent event = new PlayerDeathEvent(p, drops, Math.min(p.getLevel() * 7, 100), p.getName() + " died");
		server.getPluginManager().callEvent(event);
		// Unlike a real server, changes listeners make to the death event are ignored:
		// keepInventory and keepLevel do not stop this clearing, and the drops list and dropped
		// experience never reach the world.
		p.getInventory().clear();
		p.setTotalExperience(0);
		p.setLevel(0);
		p.setExp(0);
	}
}
