/*
 * Maps each storage backend to its loader singleton and forwards load, save, forceLoad and log to
 * it.
 */
package me.taldavan.bank.save;

import me.taldavan.core.players.CorePlayers;

public enum SaveType{
	
	/**
	 * Each constant holds the shared singleton, so every call goes through that single loader
	 * instance.
	 */
	MYSQL(MySQLLoader.getInstance()), SQLLITE(SQLiteLoader.getInstance());
	
	private Loader loader;
	
	private SaveType(Loader loader){
		this.loader = loader;
	}
	
	public void load(CorePlayers p){
		loader.load(p);
	}
	
	public Loader getLoader(){
		return loader;
	}
	
	public void save(CorePlayers p, boolean unlock){
		loader.save(p, unlock);
	}
	
	public void forceLoad(CorePlayers p){
		loader.forceLoad(p);
	}

	public void log(CorePlayers p, String event){
		loader.log(p, event);
	}
}
