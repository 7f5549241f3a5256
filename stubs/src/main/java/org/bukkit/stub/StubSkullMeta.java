// Stand-in for the Bukkit server: the item meta of a player head.
package org.bukkit.stub;

import java.util.Objects;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.profile.PlayerProfile;

public class StubSkullMeta extends StubItemMeta implements SkullMeta{
	private StubPlayerProfile profile;
	
	@Override
	public boolean isEmpty(){ return super.isEmpty() && profile == null; }
	@Override
	public void setOwnerProfile(PlayerProfile profile){ this.profile = profile == null ? null : (StubPlayerProfile)profile.clone(); }
	
	@Override
	public OfflinePlayer getOwningPlayer(){
		return profile == null || profile.getUniqueId() == null ? null : Bukkit.getOfflinePlayer(profile.getUniqueId());
	}
	
	@Override
	public boolean setOwningPlayer(OfflinePlayer owner){
		profile = owner == null ? null : new StubPlayerProfile(owner.getUniqueId(), owner.getName());
		return true;
	}
	
	@Override
	public StubSkullMeta clone(){
		StubSkullMeta copy = (StubSkullMeta)super.clone();
		copy.profile = profile == null ? null : profile.clone();
		return copy;
	}
	
	@Override
	protected StubItemMeta blank(){
		return new StubSkullMeta();
	}
	
	@Override
	public boolean equals(Object o){
		return super.equals(o) && o instanceof StubSkullMeta && Objects.equals(profile, ((StubSkullMeta)o).profile);
	}
	
	@Override
	public int hashCode(){
		return Objects.hash(super.hashCode(), profile);
	}
}
