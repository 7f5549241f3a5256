// Stand-in for a Vault economy: wallets kept in memory by player id.
package org.bukkit.stub;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;
import net.milkbowl.vault.economy.EconomyResponse.ResponseType;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;

public class StubEconomy implements Economy{
	private final Map<UUID, Double> wallets = new HashMap<>();
	
	private static UUID id(String playerName){
		return Bukkit.getOfflinePlayer(playerName).getUniqueId();
	}
	
	public synchronized void setBalance(UUID player, double amount){
		wallets.put(player, amount);
	}
	
	public synchronized double getBalance(UUID player){
		return wallets.getOrDefault(player, 0D);
	}
	
	private synchronized EconomyResponse withdraw(UUID player, double amount){
		if(amount < 0){
			return new EconomyResponse(0, getBalance(player), ResponseType.FAILURE, "Cannot withdraw negative funds");
		}
		if(getBalance(player) < amount){
			return new EconomyResponse(0, getBalance(player), ResponseType.FAILURE, "Insufficient funds");
		}
		setBalance(player, getBalance(player) - amount);
		return new EconomyResponse(amount, getBalance(player), ResponseType.SUCCESS, null);
	}
	
	private synchronized EconomyResponse deposit(UUID player, double amount){
		if(amount < 0){
			return new EconomyResponse(0, getBalance(player), ResponseType.FAILURE, "Cannot deposit negative funds");
		}
		setBalance(player, getBalance(player) + amount);
		return new EconomyResponse(amount, getBalance(player), ResponseType.SUCCESS, null);
	}
	
	@Override
	public boolean isEnabled(){ return true; }
	@Override
	public String getName(){ return "StubEconomy"; }
	@Override
	public String format(double amount){ return String.format(Locale.ROOT, "%.2f", amount); }
	@Override
	public double getBalance(OfflinePlayer player){ return getBalance(player.getUniqueId()); }
	@Override
	public double getBalance(String playerName){ return getBalance(id(playerName)); }
	@Override
	public boolean has(OfflinePlayer player, double amount){ return getBalance(player) >= amount; }
	@Override
	public boolean has(String playerName, double amount){ return getBalance(playerName) >= amount; }
	@Override
	public EconomyResponse withdrawPlayer(OfflinePlayer player, double amount){ return withdraw(player.getUniqueId(), amount); }
	@Override
	public EconomyResponse withdrawPlayer(String playerName, double amount){ return withdraw(id(playerName), amount); }
	@Override
	public EconomyResponse depositPlayer(OfflinePlayer player, double amount){ return deposit(player.getUniqueId(), amount); }
	@Override
	public EconomyResponse depositPlayer(String playerName, double amount){ return deposit(id(playerName), amount); }
}
