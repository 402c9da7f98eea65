/*
 * Runs the Homestead plug-in end to end and checks what the stub server prints and what the
 * plug-in writes under the temporary plug-ins folder. Each run is a new server loading the
 * compiled plug-in from target/classes. Several runs in one test share the same folder, so
 * config.yml and homes.yml carry over from one run to the next; a home set in one run can then be
 * used in the following one. writeConfig seeds config.yml before a run to test the economy
 * settings.
 */
package de.syredex.bukkit.Homestead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.file.Files;

import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class HomesteadTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private String run(String... lines) throws Exception {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		new Server(folder.getRoot(), new PrintStream(output, true)).run(new String[] {"target/classes"}, new BufferedReader(new StringReader(String.join("\n", lines))));
		return output.toString();
	}

	private void writeConfig(String text) throws Exception {
		// The data folder is made first because Files.writeString does not create missing parent
		// folders.
		new File(folder.getRoot(), "Homestead").mkdirs();
		Files.writeString(new File(folder.getRoot(), "Homestead/config.yml").toPath(), text);
	}

	@Test
	public void enableWritesConfigDefaults() throws Exception {
		// With no config file present, enabling writes the defaults: economy off and a
		// WithdrawAmount of 10.0.
		run();
		FileConfiguration config = YamlConfiguration.loadConfiguration(new File(folder.getRoot(), "Homestead/config.yml"));
		assertEquals(false, config.get("useEconomy"));
		assertEquals(10.0, config.get("WithdrawAmount"));
	}

	@Test
	public void enableKeepsConfigValues() throws Exception {
		// Values already in the file must survive enabling instead of being replaced by the
		// defaults.
		writeConfig("useEconomy: true\nWithdrawAmount: 2.5\n");
		run();
		FileConfiguration config = YamlConfiguration.loadConfiguration(new File(folder.getRoot(), "Homestead/config.yml"));
		assertEquals(true, config.get("useEconomy"));
		assertEquals(2.5, config.get("WithdrawAmount"));
	}

	@Test
	public void sethomeSavesPositionFacingAndWorld() throws Exception {
		// Alice stands at x 10.5 and z -3.2 in the nether. The message shows block coordinates,
		// which floor these to 10 and -4, while the yaw is stored unrounded as 93.7.
		String output = run("join Alice op", "move Alice nether 10.5 70 -3.2 93.7 -12.5", "Alice /sethome");
		assertTrue(output.contains("[Alice] [Homestead] Successfully set new home at:\n[Alice] [Homestead] x: 10, y: 70, z: -4"));
		FileConfiguration homes = YamlConfiguration.loadConfiguration(new File(folder.getRoot(), "Homestead/homes.yml"));
		assertEquals(10, homes.getInt("Homestead.Alice.x"));
		assertEquals(-4, homes.getInt("Homestead.Alice.z"));
		assertEquals(93.7, homes.getDouble("Homestead.Alice.yaw"), 0.001);
		assertEquals("nether", homes.getString("Homestead.Alice.world"));
	}

	@Test
	public void homeTeleportsToTheSavedHomeAfterARestart() throws Exception {
		// This run saves Bob's home and then ends.
		run("join Bob Homestead.Command.Home.Set", "move Bob world 7 80 9 93.7 -12.5", "Bob /home set");
		// A new server over the same folder must read the home back from homes.yml. Bob is moved
		// to the origin first, so the info line proves the teleport, including yaw and pitch.
		String output = run("join Bob Homestead.Command.Home", "move Bob world 0 0 0 0 0", "Bob /home", "info Bob");
		assertTrue(output.contains("[Bob] [Homestead] Welcome Home."));
		assertTrue(output.contains("Bob: world, 7.0 80.0 9.0, yaw 93.7, pitch -12.5, allowFlight false, flying false, balance 0.0"));
	}

	@Test
	public void homeErrors() throws Exception {
		// Alice has no home yet and Bob lacks the permission. Alice then sets her home in the
		// nether.
		String output = run("join Alice op", "Alice /home", "join Bob", "Bob /home", "move Alice nether 1 2 3 0 0", "Alice /sethome");
		assertTrue(output.contains("[Alice] [Homestead] You have to set your home first.\n[Alice] Format: /sethome | /home set"));
		assertTrue(output.contains("[Bob] [Homestead] You have no permissions to do that."));
		// In a new run, the stub creates worlds only on join or move, so the nether is unknown.
		// Teleporting there fails, and Alice stays at the spawn.
		output = run("join Alice op", "Alice /home", "info Alice");
		assertTrue(output.contains("[Alice] [Homestead] Error while porting home."));
		assertTrue(output.contains("Alice: world, 0.0 64.0 0.0"));
		// With the console as sender, both commands answer with their usage lines.
		output = run("/home", "/sethome");
		assertTrue(output.contains("[Console] /home [set|help]\n[Console] /sethome\n"));
	}

	@Test
	public void homeChargesWithEconomy() throws Exception {
		writeConfig("useEconomy: true\nWithdrawAmount: 2.5\n");
		// The stub economy starts each balance at 0, so -2.5 means exactly one charge of
		// WithdrawAmount.
		String output = run("join Alice op", "Alice /sethome", "Alice /home", "info Alice");
		assertTrue(output.contains("balance -2.5"));
	}

	@Test
	public void homeHelpListsTheCommands() throws Exception {
		// Alice has no permissions, yet the help text must still appear.
		String output = run("join Alice", "Alice /home help");
		assertTrue(output.contains("[Alice] ------- Homestead Help -------\n[Alice] - /home, ports you home\n[Alice] - /home set, sets your home\n[Alice] - /sethome, sets your home"));
	}

	@Test
	public void setWithoutPermissionSavesNothing() throws Exception {
		// Both ways of setting a home are refused, and homes.yml must not be created.
		String output = run("join Bob", "Bob /sethome", "Bob /home set");
		assertFalse(output.contains("Successfully"));
		assertFalse(new File(folder.getRoot(), "Homestead/homes.yml").exists());
	}
}
