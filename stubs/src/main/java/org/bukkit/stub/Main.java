// Stand-in for the Bukkit server: the start command; reads one action a line from standard input.
package org.bukkit.stub;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public final class Main{
	private Main(){
	}
	
	/** Usage: java -jar stub-server-all.jar [plugin-jar] [server-dir] (server dir: run). */
	public static void main(String[] args) throws IOException{
		File jar = args.length > 0 && !args[0].equals("-") ? new File(args[0]) : null;
		StubServer server = StubServer.start(new File(args.length > 1 ? args[1] : "run"), jar);
		Thread watcher = new Thread(() -> {
			try{
				server.awaitStop();
				System.exit(0);
			}catch(InterruptedException e){
				// the reader below ends the process
			}
		}, "Stop watcher");
		watcher.setDaemon(true);
		watcher.start();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for(String line; server.isRunning() && (line = in.readLine()) != null;){
			server.run(line);
		}
		server.stop();
		System.exit(0);
	}
}
