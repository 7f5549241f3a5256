// Stand-in for the Bukkit API: only the members this plugin calls.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Reader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.MemoryConfiguration;

public abstract class FileConfiguration extends MemoryConfiguration{
	public FileConfiguration(){
	}
	
	public void save(File file) throws IOException{
		if(file.getAbsoluteFile().getParentFile() != null){
			file.getAbsoluteFile().getParentFile().mkdirs();
		}
		Files.write(file.toPath(), saveToString().getBytes(StandardCharsets.UTF_8));
	}
	
	public void save(String file) throws IOException{
		save(new File(file));
	}
	
	public abstract String saveToString();
	
	public void load(File file) throws FileNotFoundException, IOException, InvalidConfigurationException{
		if(!file.isFile()){
			throw new FileNotFoundException(file.getPath());
		}
		loadFromString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
	}
	
	public void load(String file) throws FileNotFoundException, IOException, InvalidConfigurationException{
		load(new File(file));
	}
	
	public void load(Reader reader) throws IOException, InvalidConfigurationException{
		StringWriter writer = new StringWriter();
		// The text is handed on exactly as read, and the reader stays open if copying throws;
		// Bukkit reads line by line, ends each line with a newline and closes the reader in a
		// finally block.
		reader.transferTo(writer);
		reader.close();
		loadFromString(writer.toString());
	}
	
	public abstract void loadFromString(String contents) throws InvalidConfigurationException;
	
	@Override
	public FileConfigurationOptions options(){
		if(options == null){
			options = new FileConfigurationOptions(this);
		}
		return (FileConfigurationOptions)options;
	}
}
