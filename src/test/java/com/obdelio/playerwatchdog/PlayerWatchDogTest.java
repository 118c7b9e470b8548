/*
 * Runs the plugin end to end on StandInServer. Each test may write config.yml into a temporary
 * server folder, then loads the plugin from the test class path and feeds console lines that raise
 * player events. It then compares the files left under plugins/PlayerWatchDog, reading console
 * output from a buffer that stands in for System.out. The @After stop restores System.out and
 * stops the server, which also clears the static handler lists that the event classes keep across
 * tests.
 */
package com.obdelio.playerwatchdog;

import static org.junit.Assert.*;

import java.io.*;
import java.net.*;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.*;

import org.junit.*;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

import standin.StandInServer;

public class PlayerWatchDogTest {
    /**
     * The list spells steve in lower case while the player joins as Steve, and MASTER uses the
     * spelling he joined with.
     */
    private static final String WATCHED = "Players:\n- steve\n- Alex\n", MASTER = "users/Steve/MasterLog.log";
    private static final String JOINED = "Steve joined the server.\n", LEFT = "Steve left the game.\n\n";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final ByteArrayOutputStream console = new ByteArrayOutputStream();
    private final PrintStream out = System.out;
    private StandInServer server;

    private File file(String name) {
        return new File(folder.getRoot(), "plugins/PlayerWatchDog/" + name);
    }

    private void write(String name, String text) throws IOException {
        file("").mkdirs();
        Files.write(file(name).toPath(), text.getBytes());
    }

    private String read(String name) throws IOException {
        // A missing file reads as null. Each line loses any leading text that has no '>' and ends
        // in ">> ", so "x >> Steve joined" compares as "Steve joined".
        return file(name).exists() ? new String(Files.readAllBytes(file(name).toPath())).replaceAll("(?m)^[^>\n]+>> ", "") : null;
    }

    private String day(String player) {
        return "users/" + player + "/" + new SimpleDateFormat("MMM_dd_yyyy").format(new Date()) + ".log";
    }

    private void start(String config, String... lines) throws Exception {
        // Redirected before the server exists, so everything printed from enabling onward is
        // captured.
        System.setOut(new PrintStream(console, true));
        if (config != null) {
            write("config.yml", config);
        }
        server = new StandInServer(folder.getRoot());
        // Loading reads plugin.yml through this class loader, so the plugin under test is the one
        // on the test class path.
        server.load(getClass().getClassLoader());
        for (String line : lines) {
            server.line(line);
        }
    }

    @After
    public void stop() {
        System.setOut(out);
        server.stop();
    }

    @Test
    public void enableWritesTheDefaults() throws Exception {
        start(null);
        assertTrue(read("config.yml").matches("# If you need help.*\n#  Website .*\n\nPlayers: \\{}\nGenerateMasterLog: true\nGenerateIndividualLogs: true\n"));
    }

    @Test
    public void joinOpensOneLogForAWatchedNameInAnyCase() throws Exception {
        start(WATCHED, "join Steve 0 0 0", "join alex 0 0 0", "break Steve 1 1 2 3", "quit Steve");
        assertEquals(JOINED + "[Block Break]  Steve broke STONE  <1,2,3>@world\n" + LEFT, read(MASTER));
    }

    @Test
    public void actionsOfWatchedPlayersAreLoggedAndNothingElse() throws Exception {
        // Bob is not watched. 999 matches no Material and shows as ID:999. A right click holding
        // item 4 (a block id, below 256) is not logged, and neither is a left click, while a click
        // with no item reads "his hand". Chat and commands use the join location, so 1.5 and -3.5
        // become 1 and -3.
        start(WATCHED, "join Steve 1.5 2 -3.5", "join Bob 0 0 0", "break Bob 1 1 2 3", "break Steve 1 1 2 3", "place Steve 999 1 2 3",
                "click Steve RIGHT_CLICK_BLOCK 54 1 2 3 278", "click Steve RIGHT_CLICK_BLOCK 54 1 2 3", "click Steve LEFT_CLICK_BLOCK 54 1 2 3 278",
                "click Steve RIGHT_CLICK_BLOCK 54 1 2 3 4", "chat Steve hi all", "cmd Steve /spawn now", "quit Bob", "quit Steve");
        assertEquals(JOINED + "[Block Break]  Steve broke STONE  <1,2,3>@world\n[Block Place]  Steve placed ID:999  <1,2,3>@world\n"
                + "[Right Click]  Steve right-clicked CHEST using DIAMOND_PICKAXE  <1,2,3>@world\n"
                + "[Right Click]  Steve right-clicked CHEST using his hand  <1,2,3>@world\n[Player Chat]  Steve said hi all  <1,2,-3>@world\n"
                + "[Player Command]  Steve ran the command /spawn now  <1,2,-3>@world\n" + LEFT, read(MASTER));
        assertFalse(file("users/Bob").exists());
    }

    @Test
    public void quitSavesToBothFilesAndTheLoggerGoesAfterTheLastWatchedPlayer() throws Exception {
        // Alex's break after Steve quits is still logged, and his second session is appended after
        // the first.
        start(WATCHED, "join Steve 0 0 0", "join Alex 0 0 0", "quit Steve", "break Alex 1 1 2 3", "quit Alex",
                "join Alex 0 0 0", "break Alex 1 1 2 3", "quit Alex");
        assertEquals(JOINED + LEFT, read(MASTER));
        assertEquals(JOINED + LEFT, read(day("Steve")));
        String session = "Alex joined the server.\n[Block Break]  Alex broke STONE  <1,2,3>@world\nAlex left the game.\n\n";
        assertEquals(session + session, read("users/Alex/MasterLog.log"));
    }

    @Test
    public void reloadByAnOpSavesLogsRereadsConfigAndReopensLogs() throws Exception {
        // Eve is not op, so her reload prints nothing; the trailing op makes Bob an operator.
        start(WATCHED, "join Steve 0 0 0", "join Bob 0 0 0 op", "join Eve 0 0 0", "cmd Eve /playerwatchdog reload");
        assertEquals("", console.toString());
        write("config.yml", "Players:\n- Bob\nGenerateMasterLog: false\nGenerateIndividualLogs: true\n");
        for (String line : new String[] {"cmd Bob /playerwatchdog reload", "break Steve 1 1 2 3", "chat Bob hi", "quit Bob"}) {
            server.line(line);
        }
        assertEquals("\u00A7aConfig File Reloaded!\n", console.toString());
        // Reload closes Steve's open log with "Plugin Disabled.", and the new config drops him, so
        // his later break is not logged.
        assertEquals(JOINED + "Plugin Disabled.\n\n", read(MASTER));
        assertNull(read("users/Bob/MasterLog.log"));
        // Bob was already online, yet he gets a fresh day log that starts with a join line; his
        // master log is absent because the new config turns master logs off.
        assertEquals("Bob joined the server.\n[Player Chat]  Bob said hi  <0,0,0>@world\nBob left the game.\n\n", read(day("Bob")));
    }

    @Test
    public void stopSavesOpenLogs() throws Exception {
        start(WATCHED, "join Steve 0 0 0");
        server.stop();
        assertEquals(JOINED + "Plugin Disabled.\n\n", read(MASTER));
    }

    @Test
    public void metricsReportsNameAndVersionUnlessOptedOut() throws Exception {
        BlockingQueue<String> reports = new LinkedBlockingQueue<>();
        // Port 0 lets the system pick a free loopback port.
        HttpServer receiver = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        receiver.createContext("/", exchange -> {
            reports.add(new Scanner(exchange.getRequestBody()).useDelimiter("\\A").next());
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        receiver.start();
        String url = "url=http://localhost:" + receiver.getAddress().getPort() + "/\n";
        write("metrics.properties", url);
        start(null);
        // The first run has no delay, so the report arrives without waiting out the period.
        assertTrue(reports.poll(10, TimeUnit.SECONDS).startsWith("plugin=PlayerWatchDog\nversion=1.0\n"));
        server.stop();
        write("metrics.properties", url + "opt-out=true\n");
        start(null);
        // After opt-out, two seconds with no request are taken as no reporting.
        assertNull(reports.poll(2, TimeUnit.SECONDS));
        receiver.stop(0);
    }
}
