// Stand-in for the Bukkit server: a sign's four lines.
package org.bukkit.stub;

import org.bukkit.block.Sign;

public class StubSign extends StubBlockState implements Sign{
	private final String[] lines = {"", "", "", ""};
	
	public StubSign(StubBlock block){
		super(block);
	}
	
	@Override
	public String getLine(int index){ return lines[index]; }
	@Override
	public void setLine(int index, String line){ lines[index] = line == null ? "" : line; }
}
