/*
 * Base type for importers from other bank plugins, with an enum holding one instance of each. Each
 * instance is built, and set up if enabled, when the enum initializes; convert through the enum
 * does nothing while that importer is disabled.
 */
package me.taldavan.bank.players.converters;

import me.taldavan.core.players.CorePlayers;

public abstract class Converter{
	
	public enum Converters{
		BANKCRAFT(new BankcraftConverter()),
		CHESTBANK(new ChestBankConverter()),
		ECONOMYBANK(new EconomyBankConverter()),
		TIMEISMONEY(new TimeIsMoneyConverter());
		
		private Converter converter;
		
		Converters(Converter converter){
			this.converter = converter;
			if(this.converter.isEnabled()){
				this.converter.setup();
			}
		}
		
		public boolean enabled(){
			return this.converter.isEnabled();
		}
		
		public void convert(CorePlayers players){
			if(enabled()){
				this.converter.convert(players);
			}
		}
	}
	
	public abstract boolean isEnabled();
	
	public abstract void convert(CorePlayers players);
	
	public abstract void setup();
}
