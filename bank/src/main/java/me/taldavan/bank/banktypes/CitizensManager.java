/*
 * Tracks which Citizens NPCs act as bank openers, keyed by NPC id strings kept under "List" in
 * citizens.yml, and opens the bank choose screen when a player with bank.open.entity left- or
 * right-clicks one. Two pending sets of player UUID strings arm a one-shot action: a player in the
 * remove set destroys the next tracked NPC they click, and a player in the add set registers the
 * next untracked NPC they click. Quitting or being kicked clears both. The tracked list reaches
 * disk only when save is called.
 */
package me.taldavan.bank.banktypes;

import java.util.ArrayList;
import java.util.List;

import me.taldavan.bank.BankPlugin;
import me.taldavan.bank.players.info.BankInfo;
import me.taldavan.core.configuration.Configuration;
import me.taldavan.core.players.CorePlayerManager;
import me.taldavan.core.players.CorePlayers;

import net.citizensnpcs.api.CitizensAPI;
import net.citizensnpcs.api.event.NPCLeftClickEvent;
import net.citizensnpcs.api.event.NPCRightClickEvent;
import net.citizensnpcs.api.npc.NPC;
import net.citizensnpcs.api.npc.NPCRegistry;
import net.citizensnpcs.trait.LookClose;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class CitizensManager implements Listener {
    private static CitizensManager				manager;

    private CitizensManager(){
        // Field initializers run before this body, so config and npcs already exist when load
        // reads into them, and the listener is registered only after the saved list is in place.
        load();
        Bukkit.getPluginManager().registerEvents(this, BankPlugin.getInstance());
    }

    public static CitizensManager getInstance(){
        if(manager != null){
            return manager;
        }
        return manager = new CitizensManager();
    }

    /**
     * Fetched when the singleton is built, so the Citizens registry must be available by the first
     * getInstance call.
     */
    private NPCRegistry							registry		= CitizensAPI.getNPCRegistry();
    /**
     * Ids of bank NPCs as decimal strings, e.g. an NPC with id 7 is stored as "7"; this is the
     * list save writes.
     */
    private List<String>						npcs			= new ArrayList<String>();
    private Configuration						config			= new Configuration(BankPlugin.getInstance(), "citizens.yml");
    /**
     * UUID strings of players whose next click on an untracked NPC registers it.
     */
    private List<String>						add				= new ArrayList<String>();
    /**
     * UUID strings of players whose next click on a tracked NPC destroys it.
     */
    private List<String>						remove			= new ArrayList<String>();

    private void load(){
        config.reloadConfig();
        // When the key is absent the list stays empty.
        if(config.getConfig().isSet("List")){
            npcs.addAll(config.getConfig().getStringList("List"));
        }
    }

    public void save(){
        config.getConfig().set("List", npcs);
        config.saveConfig();
    }

    @EventHandler
    public void onNPCLeftClick(NPCLeftClickEvent event){
        final NPC npc = event.getNPC();
        if(isNPC(npc)){
            // The click is cancelled for every tracked NPC, whether or not the player may open the
            // bank.
            event.setCancelled(true);
            Player p = event.getClicker();
            // Remove mode wins over opening: the NPC is destroyed and the player's pending entry
            // cleared, so it applies to one click only.
            if(hasRemove(p)){
                remove(npc);
                remove.remove(p.getUniqueId().toString());
                p.sendMessage(ChatColor.GREEN + "[Bank] Citizen removed");
                return;
            }
            if(!p.hasPermission("bank.open.entity")){ return; }
            CorePlayers pl = CorePlayerManager.getInstance().getPlayer(p);
            // Bank access goes through the BankInfo attached to the player's core record.
            BankInfo bi = pl.getInfo(BankInfo.class);
            bi.openChoose(p, true);
        }else{
            Player p = event.getClicker();
            // An armed player registers the clicked NPC and is disarmed; no message is sent here,
            // unlike removal.
            if(hasAdd(p)){
                add(npc);
                add.remove(p.getUniqueId().toString());
            }
        }
    }
    @EventHandler
    public void onNPCRightClick(NPCRightClickEvent event){
        final NPC npc = event.getNPC();
        if(isNPC(npc)){
            event.setCancelled(true);
            Player player = event.getClicker();
            if(hasRemove(player)){
                remove(npc);
                remove.remove(player.getUniqueId().toString());
                player.sendMessage(ChatColor.GREEN + "[Bank] Citizen removed");
                return;
            }
            if(!player.hasPermission("bank.open.entity")){ return; }
            CorePlayers pl = CorePlayerManager.getInstance().getPlayer(player);
            BankInfo bi = pl.getInfo(BankInfo.class);
            bi.openChoose(player, true);
        }else{
            Player p = event.getClicker();
            if(hasAdd(p)){
                add(npc);
                add.remove(p.getUniqueId().toString());
            }
        }
    }

    /**
     * The new NPC is tracked in memory only; it is written to citizens.yml on the next save.
     */
    public void spawn(Location l, String name, EntityType et){
        NPC npc = registry.createNPC(et, name);
        npc.spawn(l);
        setup(npc);
        npcs.add(npc.getId() + "");
    }

    /**
     * Same as the three-argument spawn with a player-shaped NPC.
     */
    public void spawn(Location l, String name){
        NPC npc = registry.createNPC(EntityType.PLAYER, name);
        npc.spawn(l);
        setup(npc);
        npcs.add(npc.getId() + "");
    }

    public void add(NPC npc){
        setup(npc);
        npcs.add(npc.getId() + "");
    }

    /**
     * Untracks and then destroys the NPC in Citizens, unlike removeNPC, which only untracks.
     */
    public void remove(NPC npc){
        npcs.remove(npc.getId() + "");
        npc.destroy();
    }

    public void setup(NPC npc){
        npc.setProtected(true);
        // toggle flips the trait's current state rather than setting it, so the outcome depends on
        // how LookClose was before.
        npc.getTrait(LookClose.class).toggle();
    }

    public boolean isNPC(NPC npc){
        // An entry in either form, the numeric id string or the NPC's UUID string, counts as a
        // match.
        return npcs.contains(npc.getId() + "") || npcs.contains(npc.getUniqueId().toString());
    }

    public void removeNPC(NPC npc){
        // Drops tracking while leaving the NPC in the world.
        npcs.remove(npc.getId() + "");
    }

    public void add(Player player){
        add.add(player.getUniqueId().toString());
    }
    public void remove(Player player){
        remove.add(player.getUniqueId().toString());
    }

    public boolean hasAdd(Player player){
        return add.contains(player.getUniqueId().toString());
    }

    public boolean hasRemove(Player player){
        return remove.contains(player.getUniqueId().toString());
    }

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event){
        // Clearing both pending modes on leave keeps them from carrying into the player's next
        // session.
        remove.remove(event.getPlayer().getUniqueId().toString());
        add.remove(event.getPlayer().getUniqueId().toString());
    }

    @EventHandler
    public void onPlayerKick(PlayerKickEvent event){
        // Same cleanup when the player is kicked.
        remove.remove(event.getPlayer().getUniqueId().toString());
        add.remove(event.getPlayer().getUniqueId().toString());
    }
}
