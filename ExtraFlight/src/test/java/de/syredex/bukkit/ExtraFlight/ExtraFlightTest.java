/*
 * Runs the ExtraFlight plug-in end to end, each test on a fresh stub server that loads the
 * compiled plug-in from target/classes and reads the given console lines. The run helper collects
 * console replies, player chat and log records into one string, which the test then checks. The
 * temporary folder serves as the plug-ins folder, so config.yml is written beneath it. A console
 * line starts with a verb such as join, quit, kick or info, or with the acting player's name
 * before a command; a join line lists op and the permissions. Players and their flight last for
 * one run only.
 */
package de.syredex.bukkit.ExtraFlight;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.StringReader;

import org.bukkit.Server;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ExtraFlightTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private String run(String... lines) throws Exception {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// run returns only after the lines are used up and the plug-ins disabled, so the string
		// holds all output; the stub server sends root-logger records to the same stream.
		new Server(folder.getRoot(), new PrintStream(output, true)).run(new String[] {"target/classes"}, new BufferedReader(new StringReader(String.join("\n", lines))));
		return output.toString();
	}

	@Test
	public void enableCreatesConfigAndLogs() throws Exception {
		String output = run();
		assertTrue(output.contains("[INFO] [ExtraFlight] ExtraFlight has been enabled."));
		assertTrue(new File(folder.getRoot(), "ExtraFlight/config.yml").exists());
	}

	@Test
	public void efTogglesOwnFlightWithPermissionOrOp() throws Exception {
		// Alice has op only. Bob has the permission only and toggles twice, so he ends with flight
		// off. Carl has neither.
		String output = run("join Alice op", "Alice /ef", "info Alice", "join Bob ExtraFlight.UseFlight", "Bob /ef", "Bob /ef", "info Bob", "join Carl", "Carl /ef");
		assertTrue(output.contains("[Alice] Toggled Flymode on."));
		assertTrue(output.contains("Alice: world, 0.0 64.0 0.0, yaw 0.0, pitch 0.0, allowFlight true, flying true"));
		assertTrue(output.contains("[Bob] Toggled Flymode off."));
		assertTrue(output.contains("Bob: world, 0.0 64.0 0.0, yaw 0.0, pitch 0.0, allowFlight false, flying false"));
		assertTrue(output.contains("[Carl] You do not have the permission to use this command."));
	}

	@Test
	public void efPlayerTogglesAnotherPlayer() throws Exception {
		// The target is typed as bob: the stub finds players case-insensitively, and replies use
		// the stored name Bob.
		String output = run("join Alice ExtraFlight.UseFlight.Others", "join Bob", "Alice /ef bob", "info Bob");
		assertTrue(output.contains("[Alice] Toggled Flymode for Bob on."));
		assertTrue(output.contains("[Bob] Alice toggled your fly mode on"));
		assertTrue(output.contains("Bob: world, 0.0 64.0 0.0, yaw 0.0, pitch 0.0, allowFlight true, flying true"));
	}

	@Test
	public void efPlayerErrors() throws Exception {
		// Each of these fails: an unknown name, naming oneself, a sender without rights and three
		// arguments. Bob's flight stays off throughout.
		String output = run("join Alice op", "join Bob", "Alice /ef Zed", "Alice /ef Alice", "Bob /ef Alice", "Alice /ef Bob x y", "info Bob");
		assertTrue(output.contains("[Alice] The player is not online."));
		assertTrue(output.contains("[Alice] To toggle fly mode for yourself use /ef"));
		assertTrue(output.contains("[Bob] You do not have the permission to use this command."));
		assertTrue(output.contains("[Alice] Too many arguments."));
		assertTrue(output.contains("allowFlight false, flying false"));
	}

	@Test
	public void consoleGetsTheUsage() throws Exception {
		// The console is no player, so the expected reply is the command's usage.
		assertTrue(run("/ef").contains("[Console] /ef [player]"));
	}

	@Test
	public void flyingKickIsCancelledForAvoidKickOnly() throws Exception {
		// Only avoidKick together with this kick reason cancels the kick. A cancelled kick never
		// reaches quit, so no leave line is printed.
		String output = run("join Alice ExtraFlight.avoidKick", "kick Alice Flying is not enabled on this Server", "join Bob", "kick Bob Flying is not enabled on this Server");
		assertFalse(output.contains("Alice left the game."));
		assertTrue(output.contains("Bob left the game."));
		// In a fresh run, another kick reason removes Alice despite the permission.
		assertTrue(run("join Alice ExtraFlight.avoidKick", "kick Alice Spamming").contains("Alice left the game."));
	}

	@Test
	public void rememberModeKeepsFlightOverQuitAndKick() throws Exception {
		String output = run("join Alice op ExtraFlight.RememberMode", "Alice /ef", "quit Alice", "join Alice op ExtraFlight.RememberMode", "info Alice", "kick Alice Spamming", "join Alice op ExtraFlight.RememberMode");
		// The log line must come directly before the info line, so flight is restored during the
		// join.
		assertTrue(output.contains("[INFO] Remembered Alice's flymode.\nAlice: world, 0.0 64.0 0.0, yaw 0.0, pitch 0.0, allowFlight true, flying true"));
		// Two occurrences show that flight was remembered over both the quit and the kick.
		assertTrue(output.indexOf("Remembered") != output.lastIndexOf("Remembered"));
	}

	@Test
	public void flightIsForgottenWithoutRememberModeAndOp() throws Exception {
		// The first quit has RememberMode without op, and the kick has op without RememberMode.
		// Neither may be remembered, so the last /ef must not switch flight off.
		String output = run("join Alice ExtraFlight.RememberMode ExtraFlight.UseFlight", "Alice /ef", "quit Alice", "join Alice op", "info Alice", "Alice /ef",
				"kick Alice Spamming", "join Alice op ExtraFlight.RememberMode", "Alice /ef");
		assertFalse(output.contains("Remembered"));
		assertTrue(output.contains("allowFlight false, flying false"));
		assertFalse(output.contains("Toggled Flymode off."));
	}
}
