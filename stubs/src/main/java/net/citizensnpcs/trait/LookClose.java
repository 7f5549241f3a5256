// Stand-in for the Citizens API: only the members this plugin calls.
package net.citizensnpcs.trait;

import net.citizensnpcs.api.trait.Trait;

public class LookClose extends Trait{
	private boolean enabled = false;
	
	public LookClose(){
		super("lookclose");
	}
	
	public boolean toggle(){
		enabled = !enabled;
		return enabled;
	}
	
	public boolean isEnabled(){
		return enabled;
	}
}
