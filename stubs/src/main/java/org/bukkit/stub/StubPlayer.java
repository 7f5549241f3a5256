// Stand-in for the Bukkit server: an online player; what they are sent prints as "[name] text".
package org.bukkit.stub;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.permissions.PermissionAttachmentInfo;

public class StubPlayer extends StubEntity implements Player{
	private final StubServer server;
	private final StubPlayerInventory inventory = new StubPlayerInventory(this);
	private final StubInventoryView craftingView;
	private StubInventoryView openView;
	private ItemStack cursor;
	private String displayName;
	private GameMode gameMode = GameMode.SURVIVAL;
	private int level;
	private float exp;
	private int totalExperience;
	private boolean online;
	private final boolean playedBefore;
	
	public StubPlayer(StubServer server, UUID uuid, String name, Location location, boolean playedBefore){
		super(uuid, EntityType.PLAYER, name, location);
		this.server = server;
		this.displayName = name;
		this.playedBefore = playedBefore;
		this.craftingView = new StubInventoryView(new StubInventory(this, InventoryType.CRAFTING, 5, "Crafting"), inventory, this, "Crafting");
	}
	
	/** Takes over what a player kept from their last time online (inventory, experience, game mode, place). */
	void copyFrom(StubPlayer last){
		inventory.setContents(last.inventory.getContents());
		level = last.level;
		exp = last.exp;
		totalExperience = last.totalExperience;
		gameMode = last.gameMode;
		location = last.location.clone();
	}
	
	void setOnline(boolean online){
		this.online = online;
	}
	
	@Override
	public void sendMessage(String message){
		for(String line : String.valueOf(message).split("\n")){
			server.print("[" + name + "] " + ChatColor.stripColor(line));
		}
	}
	
	@Override
	public boolean isOp(){ return server.isOp(getUniqueId()); }
	@Override
	public void setOp(boolean value){ server.setOp(getUniqueId(), value); }
	
	@Override
	public boolean hasPermission(String name){
		Boolean value = server.permissions(getUniqueId()).get(name.toLowerCase());
		if(value != null){
			return value;
		}
		String def = server.permissionDefault(name.toLowerCase());
		if(def == null || def.equals("op")){
			return isOp();
		}
		return def.equals("true") || (def.equals("not op") && !isOp());
	}
	
	@Override
	public Set<PermissionAttachmentInfo> getEffectivePermissions(){
		Set<PermissionAttachmentInfo> result = new HashSet<>();
		for(Map.Entry<String, Boolean> e : server.permissions(getUniqueId()).entrySet()){
			result.add(new PermissionAttachmentInfo(this, e.getKey(), e.getValue()));
		}
		return result;
	}
	
	@Override
	public String getDisplayName(){ return displayName; }
	@Override
	public void setDisplayName(String name){ this.displayName = name == null ? this.name : name; }
	@Override
	public Player getPlayer(){ return online ? this : null; }
	@Override
	public PlayerInventory getInventory(){ return inventory; }
	@Override
	public ItemStack getItemOnCursor(){ return cursor == null ? new ItemStack(org.bukkit.Material.AIR) : cursor; }
	@Override
	public void setItemOnCursor(ItemStack item){ cursor = item == null || item.getType() == org.bukkit.Material.AIR || item.getAmount() <= 0 ? null : item.clone(); }
	@Override
	public ItemStack getItemInHand(){ return inventory.getItemInMainHand(); }
	@Override
	public void setItemInHand(ItemStack item){ inventory.setItemInMainHand(item); }
	@Override
	public GameMode getGameMode(){ return gameMode; }
	@Override
	public void setGameMode(GameMode mode){ this.gameMode = mode; }
	@Override
	public InventoryView getOpenInventory(){ return openView != null ? openView : craftingView; }
	/**
	 * Does nothing here, whereas a server resends the whole inventory to the client.
	 */
	@Override
	public void updateInventory(){ }
	@Override
	public boolean performCommand(String command){ return server.dispatchCommand(this, command); }
	
	@Override
	public InventoryView openInventory(Inventory inv){
		// No InventoryOpenEvent is fired here. Bukkit fires one, and if it is cancelled it keeps
		// the old view and returns null.
		if(openView != null){
			closeInventory();
		}
		String title = inv instanceof StubInventory ? ((StubInventory)inv).getTitle() : inv.getType().getDefaultTitle();
		StubInventoryView view = new StubInventoryView(inv, inventory, this, title);
		openView = view;
		inv.getViewers().add(this);
		return view;
	}
	
	/** Fires InventoryCloseEvent for an open view; what is on the cursor goes back into the inventory. */
	@Override
	public void closeInventory(){
		StubInventoryView old = openView;
		if(old == null){
			return;
		}
		server.getPluginManager().callEvent(new InventoryCloseEvent(old));
		old.getTopInventory().getViewers().remove(this);
		if(openView == old){
			openView = null;
		}
		if(cursor != null){
			// Whatever does not fit is lost here, whereas the game drops it on the ground by the
			// player.
			inventory.addItem(cursor);
			cursor = null;
		}
	}
	
	@Override
	public void kickPlayer(String message){
		if(online){
			server.kick(this, message);
		}
	}
	
	@Override
	public void chat(String message){
		// Runs the command at once, without the PlayerCommandPreprocessEvent that Bukkit fires
		// first for chat starting with a slash.
		if(message.startsWith("/")){
			performCommand(message.substring(1));
		}else{
			server.chat(this, message);
		}
	}
	
	@Override
	public void playSound(Location location, Sound sound, float volume, float pitch){
		server.print("[" + name + "] (sound " + sound.name() + ")");
	}
	
	@Override
	public int getExpToLevel(){
		return level >= 30 ? 112 + (level - 30) * 9 : level >= 15 ? 37 + (level - 15) * 5 : 7 + level * 2;
	}
	
	/** As the game does: the progress fills, and each full bar is a level up. */
	@Override
	public void giveExp(int amount){
		exp += (float)amount / getExpToLevel();
		totalExperience = Math.max(0, totalExperience + amount);
		while(exp < 0){
			float removed = exp * getExpToLevel();
			if(level > 0){
				level--;
				exp = 1 + removed / getExpToLevel();
			}else{
				exp = 0;
			}
		}
		while(exp >= 1){
			exp = (exp - 1) * getExpToLevel();
			level++;
			exp /= getExpToLevel();
		}
	}
	
	@Override
	public float getExp(){ return exp; }
	@Override
	public void setExp(float exp){ this.exp = exp; }
	@Override
	public int getLevel(){ return level; }
	@Override
	public void setLevel(int level){ this.level = level; }
	@Override
	public int getTotalExperience(){ return totalExperience; }
	/** Only the score, as on a server: level and bar stay as they are. */
	@Override
	public void setTotalExperience(int exp){ this.totalExperience = exp; }
	
	@Override
	public boolean equals(Object obj){
		if(!(obj instanceof OfflinePlayer) || !getUniqueId().equals(((OfflinePlayer)obj).getUniqueId())){
			return false;
		}
		return !(obj instanceof StubPlayer) || getEntityId() == ((StubPlayer)obj).getEntityId();
	}
	
	@Override
	public int hashCode(){
		return getUniqueId().hashCode();
	}
	
	@Override
	public String toString(){
		return "StubPlayer{name=" + name + "}";
	}
}
