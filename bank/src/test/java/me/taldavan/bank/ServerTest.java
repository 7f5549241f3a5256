package me.taldavan.bank;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.io.File;
import java.util.List;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.stub.StubServer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts the stand-in server with the plugin from the classpath and drives it with the console's
 * actions, as the README's start command does.
 */
public abstract class ServerTest{

	/**
	 * JUnit gives each test a new directory. Restarts within a test reuse it, so files written by
	 * one start are read by the next.
	 */
	@TempDir
	protected File dir;
	protected StubServer server;

	@BeforeEach
	public void start(){
		server = StubServer.start(dir);
	}

	@AfterEach
	public void stop(){
		// A test may already have stopped the server, or it may have shut itself down, so only a
		// running server is stopped.
		if(server != null && server.isRunning()){
			server.stop();
		}
	}

	protected void restart(){
		server.stop();
		server = StubServer.start(dir);
	}

	/**
	 * Sets a config.yml value (the file that BankPluginConfiguration writes) and restarts, so the
	 * plugin reads it on start.
	 */
	protected void config(String path, Object value){
		server.stop();
		File file = new File(dir, "plugins/Bank/config.yml");
		// loadConfiguration gives an empty configuration for a missing file, so this also creates
		// config.yml.
		YamlConfiguration yml = YamlConfiguration.loadConfiguration(file);
		yml.set(path, value);
		try{
			yml.save(file);
		}catch(Exception e){
			throw new RuntimeException(e);
		}
		server = StubServer.start(dir);
	}

	/**
	 * Runs each action; after a join it waits until the bank has loaded, as loads run on the
	 * loader's thread.
	 */
	protected void run(String... actions){
		for(String action : actions){
			// Only lines printed after this index count, so an earlier join's "Loaded Bank" line
			// cannot end the wait.
			int from = server.output().size();
			server.run(action);
			if(action.startsWith("join ")){
				waitFor(from, "Loaded Bank for", "Unable to load");
				server.run("wait 5");
			}else if(action.startsWith("chat ")){
				server.run("wait 5");
			}
		}
		// Two more ticks after the last action, so that work it scheduled has run before the
		// caller checks output.
		server.run("wait 2");
	}

	/**
	 * Lets ticks pass until a line printed after index from contains one of the texts, for at most
	 * 30 seconds.
	 */
	protected void waitFor(int from, String... texts){
		for(int i = 0; i < 600; i++){
			List<String> lines = server.output();
			// Math.min covers output cleared after from was taken, which would otherwise start the
			// scan past the end.
			for(int l = Math.min(from, lines.size()); l < lines.size(); l++){
				for(String text : texts){
					if(lines.get(l).contains(text)){
						return;
					}
				}
			}
			server.run("wait 1");
		}
		fail("no <" + String.join("> or <", texts) + "> in:\n" + String.join("\n", server.output()));
	}

	/**
	 * Runs the actions and returns what was printed while they ran.
	 */
	protected String out(String... actions){
		// Output is cleared first, so the text holds only these actions' lines. Earlier lines are
		// also gone from output().
		server.clearOutput();
		run(actions);
		return String.join("\n", server.output());
	}

	protected String view(String player){
		return out("view " + player);
	}

	protected static void assertHas(String text, String... parts){
		for(String part : parts){
			if(!text.contains(part)){
				fail("expected <" + part + "> in:\n" + text);
			}
		}
	}

	protected static void assertHasNot(String text, String part){
		assertTrue(!text.contains(part), "did not expect <" + part + "> in:\n" + text);
	}

	protected List<String> output(){
		return server.output();
	}
}
