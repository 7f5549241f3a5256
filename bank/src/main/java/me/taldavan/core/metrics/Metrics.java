package me.taldavan.core.metrics;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.bukkit.plugin.Plugin;

/**
 * Keeps the plugin's usage charts. There is no stats server to send them to, so nothing is sent.
 */
public class Metrics{
	
	protected Plugin			plugin;
	protected String			name;
	protected List<CustomChart>	charts	= new ArrayList<CustomChart>();
	
	public Metrics(Plugin plugin, String name){
		this.plugin = plugin;
		this.name = name;
	}
	
	public void addCustomChart(CustomChart chart){
		// Kept in the order added; a second chart with the same id is kept as well.
		charts.add(chart);
	}
	
	public static abstract class CustomChart{
		protected String chartId;
		
		public CustomChart(String chartId){
			this.chartId = chartId;
		}
	}
	
	/**
	 * One value per server, e.g. the save type.
	 */
	public static class SimplePie extends CustomChart{
		protected Callable<String> callable;
		
		public SimplePie(String chartId, Callable<String> callable){
			// chartId is stored as given.
			super(chartId);
			this.callable = callable;
		}
	}
	
}
