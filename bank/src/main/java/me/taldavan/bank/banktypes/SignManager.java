/*
 * Turns signs into bank openers. A player with bank.signs.place who writes "[bank]", in any letter
 * case, on the first line gets it replaced by the configured sign text. Any later click on a sign
 * whose first line matches that text cancels the interaction and opens the bank choose screen for
 * players with bank.open.sign. The single instance is built when the class loads, which registers
 * the listener at that moment.
 */
package me.taldavan.bank.banktypes;

import me.taldavan.bank.BankPlugin;
import me.taldavan.bank.LanguageConfiguration;
import me.taldavan.bank.players.info.BankInfo;
import me.taldavan.core.players.CorePlayerManager;
import me.taldavan.core.players.CorePlayers;

import org.bukkit.Bukkit;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.player.PlayerInteractEvent;

public class SignManager implements Listener {
    /**
     * Built eagerly, so BankPlugin.getInstance must already return the plugin when this class is
     * first used.
     */
    private static SignManager	manager	= new SignManager();

    private SignManager() {
        Bukkit.getPluginManager().registerEvents(this, BankPlugin.getInstance());
    }

    public static SignManager getInstance() {
        return manager;
    }

    @EventHandler
    public void onSignChange(SignChangeEvent event) {
        // Without the permission the typed text is kept, so the sign never gets the configured
        // header and isSign won't match it.
        if (!event.getPlayer().hasPermission("bank.signs.place")) {
            return;
        }
        if (event.getLine(0).equalsIgnoreCase("[bank]")) {
            event.setLine(0, LanguageConfiguration.SIGN_TEXT.getMessage());
        }
    }

    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent event) {
        // Clicks on air have no block, and isSign needs one.
        if (event.getClickedBlock() == null) {
            return;
        }

        if (isSign(event.getClickedBlock())) {
            // Cancelled before the permission check, so players lacking bank.open.sign still get
            // no normal interaction with a bank sign.
            event.setCancelled(true);
            if (!event.getPlayer().hasPermission("bank.open.sign")) {
                return;
            }
            CorePlayers pl = CorePlayerManager.getInstance().getPlayer(event.getPlayer());
            BankInfo bi = pl.getInfo(BankInfo.class);
            bi.openChoose(event.getPlayer(), true);
        }
    }

    public boolean isSign(Block b) {
        if (b.getState() instanceof Sign) {
            Sign s = (Sign) b.getState();
            // When the language text is changed, signs still showing the old default header are
            // still treated as bank signs, and their header is rewritten in the world.
            if (!"§2[Bank]".equals(LanguageConfiguration.SIGN_TEXT.getMessage()) && s.getLine(0).equals("§2[Bank]")) {
                s.setLine(0, LanguageConfiguration.SIGN_TEXT.getMessage());
                s.update();
                return true;
            }
            // Exact, case-sensitive comparison against the whole configured text, colour codes
            // included.
            return s.getLine(0).equals(LanguageConfiguration.SIGN_TEXT.getMessage());
        }
        return false;
    }
}
