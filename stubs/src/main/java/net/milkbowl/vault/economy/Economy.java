// Stand-in for the Vault API: only the members this plugin calls.
package net.milkbowl.vault.economy;

import org.bukkit.OfflinePlayer;

public interface Economy{
	boolean isEnabled();
	String getName();
	String format(double amount);
	double getBalance(OfflinePlayer player);
	@Deprecated
	double getBalance(String playerName);
	boolean has(OfflinePlayer player, double amount);
	@Deprecated
	boolean has(String playerName, double amount);
	EconomyResponse withdrawPlayer(OfflinePlayer player, double amount);
	@Deprecated
	EconomyResponse withdrawPlayer(String playerName, double amount);
	EconomyResponse depositPlayer(OfflinePlayer player, double amount);
	@Deprecated
	EconomyResponse depositPlayer(String playerName, double amount);
}
