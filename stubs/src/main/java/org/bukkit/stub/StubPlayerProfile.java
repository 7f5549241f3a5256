// Stand-in for the Bukkit server: a player profile holding a skin address.
package org.bukkit.stub;

import java.net.URL;
import java.util.Objects;
import java.util.UUID;

import org.bukkit.profile.PlayerProfile;
import org.bukkit.profile.PlayerTextures;

public class StubPlayerProfile implements PlayerProfile, PlayerTextures{
	private final UUID id;
	private final String name;
	private URL skin;
	
	public StubPlayerProfile(UUID id, String name){
		this.id = id;
		this.name = name;
	}
	
	@Override
	public UUID getUniqueId(){ return id; }
	@Override
	public String getName(){ return name; }
	/**
	 * Returns a detached copy here, so setSkin on it leaves this profile unchanged, whereas the
	 * Bukkit textures object writes through to its profile.
	 */
	@Override
	public PlayerTextures getTextures(){ return clone(); }
	@Override
	public boolean isEmpty(){ return skin == null; }
	@Override
	public void clear(){ skin = null; }
	@Override
	public URL getSkin(){ return skin; }
	@Override
	public void setSkin(URL skinUrl){ this.skin = skinUrl; }
	
	@Override
	public void setTextures(PlayerTextures textures){
		skin = textures == null ? null : textures.getSkin();
	}
	
	@Override
	public StubPlayerProfile clone(){
		StubPlayerProfile copy = new StubPlayerProfile(id, name);
		copy.skin = skin;
		return copy;
	}
	
	@Override
	public boolean equals(Object o){
		return o instanceof StubPlayerProfile && Objects.equals(id, ((StubPlayerProfile)o).id) && Objects.equals(name, ((StubPlayerProfile)o).name) && Objects.equals(String.valueOf(skin), String.valueOf(((StubPlayerProfile)o).skin));
	}
	
	@Override
	public int hashCode(){
		return Objects.hash(id, name, String.valueOf(skin));
	}
}
