/*
 * Boots one OSGi framework for the whole class from run/config.ini, next to an in-process
 * GreenMail SMTP server and a local HTTP server, then drives the sample bundle's console commands
 * and checks what they print, the log files they append to and the mail that arrives. The command
 * session is reached through reflection, because its interfaces are loaded from the bundle that
 * registered the processor service. Every test shares the framework, the session, the output
 * buffer and the mail server, so a test that stops a bundle must start it again, and mailboxes are
 * purged before each test.
 */
package com.zenvonor.x3.bridge.bundle.sdk.consumer.sample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.ServiceLoader;

import javax.mail.internet.MimeMessage;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;

/**
 * Starts an Equinox framework with the bundles and properties of run/config.ini, as the README's
 * start command does, and runs the commands through the console's Gogo command processor.
 */
public class SampleBundleTest
{
    /**
     * Folder the bundle logs are read from; start empties it first, so the checks only see lines
     * written during this run.
     */
    private static final File LOGS = new File("target/logs/com.zenvonor.x3.bridge.bundle.sdk.consumer.sample");
    /**
     * ServerSetupTest.SMTP listens on port 3025, the SmtpServerPort that getconfig is expected to
     * print.
     */
    private static final GreenMail MAIL = new GreenMail(ServerSetupTest.SMTP);
    private static HttpServer sHttp;
    private static Framework sFramework;
    private static Bundle sSample;
    private static Object sSession;
    private static Method sExecute;
    /**
     * Both the output and the error stream of the session write here, and run resets it, so it
     * only holds the output of the last command.
     */
    private static ByteArrayOutputStream sOut = new ByteArrayOutputStream();

    @BeforeClass
    public static void start() throws Exception
    {
        // Creates the account with its login and password; sample@localhost is also the sender
        // expected by execcompletetestMailsTheSubProgramResult.
        MAIL.setUser("sample@localhost", "sample", "sample");
        MAIL.start();
        // Port 0 lets the system pick a free port; shttpgetPrintsTheResponse reads the real one
        // back through getAddress.
        sHttp = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        sHttp.createContext("/", aExchange -> {
            // "100% served" is 11 UTF-8 bytes, and passing that length sets the Content-Length
            // header that the HTTP test expects as 11.
            byte[] wBody = "100% served".getBytes(StandardCharsets.UTF_8);
            aExchange.sendResponseHeaders(200, wBody.length);
            aExchange.getResponseBody().write(wBody);
            aExchange.close();
        });
        sHttp.start();
        // listFiles gives null while the folder does not exist yet, as on a first run, and the
        // loop then goes over an empty array.
        for (File wLog : LOGS.listFiles() == null ? new File[0] : LOGS.listFiles())
            wLog.delete();

        Properties wConfig = new Properties();
        try (FileReader wReader = new FileReader("run/config.ini"))
        {
            wConfig.load(wReader);
        }
        Map<String, String> wProps = new HashMap<>();
        // Copies every key into the String map that newFramework takes; the puts below replace any
        // same key from config.ini.
        wConfig.stringPropertyNames().forEach(wKey -> wProps.put(wKey, wConfig.getProperty(wKey)));
        // Starts the Gogo shell without an interactive console, so commands only come through the
        // session created below.
        wProps.put("gosh.args", "--nointeractive");
        wProps.put("org.osgi.framework.storage", "target/test-framework");
        // The framework storage is wiped on first init, so bundles installed by an earlier run are
        // not carried over.
        wProps.put("org.osgi.framework.storage.clean", "onFirstInit");
        // Takes the first FrameworkFactory on the classpath; with none, next throws
        // NoSuchElementException.
        sFramework = ServiceLoader.load(FrameworkFactory.class).iterator().next().newFramework(wProps);
        sFramework.start();
        BundleContext wContext = sFramework.getBundleContext();
        List<Bundle> wToStart = new ArrayList<>();
        // Entries are split on commas with any whitespace around them; each names a jar under
        // sample/target/plugins.
        for (String wEntry : wConfig.getProperty("osgi.bundles").split("\\s*,\\s*"))
        {
            String[] wParts = wEntry.split("@");
            File wJar = new File("sample/target/plugins", wParts[0]);
            Bundle wBundle = wContext.installBundle(wJar.getCanonicalFile().toURI().toString());
            // An entry with an @ suffix, such as a.jar@start, splits into two parts and is
            // started; an entry without one is only installed.
            if (wParts.length > 1)
                wToStart.add(wBundle);
            // sSample ends up holding the last entry's bundle, so config.ini must list the sample
            // bundle last and with an @ suffix for it to be ACTIVE.
            sSample = wBundle; // the sample bundle comes last
        }
        // Starting only after every install lets each bundle resolve its imports against any
        // listed bundle, whatever the order of the list.
        for (Bundle wBundle : wToStart)
            wBundle.start();

        ServiceReference<?> wRef = wContext.getServiceReference("org.apache.felix.service.command.CommandProcessor");
        Object wProcessor = wContext.getService(wRef);
        // Loading the interfaces through the registering bundle gives the same Class objects the
        // service implements, so getMethod and invoke match it.
        Class<?> wProcessorClass = wRef.getBundle().loadClass("org.apache.felix.service.command.CommandProcessor");
        Class<?> wSessionClass = wRef.getBundle().loadClass("org.apache.felix.service.command.CommandSession");
        // Autoflush makes every println reach sOut at once, and the same stream serves as the
        // error stream too.
        PrintStream wOut = new PrintStream(sOut, true, StandardCharsets.UTF_8);
        // An empty input stream means any command that reads input sees end of stream at once.
        sSession = wProcessorClass.getMethod("createSession", InputStream.class, OutputStream.class, OutputStream.class)
            .invoke(wProcessor, InputStream.nullInputStream(), wOut, wOut);
        sExecute = wSessionClass.getMethod("execute", CharSequence.class);
        // Runs the profile script in this session before any test, so what it sets applies to
        // every command.
        run("source run/etc/gosh_profile");
    }

    @AfterClass
    public static void stop() throws Exception
    {
        // Stopping the framework stops the bundles before the servers they use go away; the wait
        // is bounded to 10 seconds.
        sFramework.stop();
        sFramework.waitForStop(10000);
        sHttp.stop(0);
        MAIL.stop();
    }

    @Before
    public void purgeMail() throws Exception
    {
        // The tests that expect zero or exactly one message rely on this purge, because the mail
        // server is shared by all tests.
        MAIL.purgeEmailFromAllMailboxes();
    }

    /** Runs a command line at the console and returns what it printed. */
    private static String run(String aCommand) throws Exception
    {
        sOut.reset();
        // A command that throws surfaces here as an InvocationTargetException that wraps its
        // exception, which runFailing depends on.
        sExecute.invoke(sSession, aCommand);
        // Turns Windows line ends into \n so the expected strings match on any platform.
        return sOut.toString(StandardCharsets.UTF_8).replace("\r\n", "\n");
    }

    /** Runs a command line that fails and returns the message of its error. */
    private static String runFailing(String aCommand) throws Exception
    {
        try
        {
            run(aCommand);
        }
        catch (InvocationTargetException e)
        {
            // The message is that of the command's own exception, for example "IX3ServicePool is
            // not available.".
            return e.getCause().getMessage();
        }
        // Only reached when the command returned normally.
        throw new AssertionError(aCommand + " did not fail");
    }

    private static String read(String aLog) throws Exception
    {
        // Reads the whole file each time, so a check sees every line appended since start.
        return Files.readString(new File(LOGS, aLog).toPath());
    }

    @Test
    public void startRegistersTheCommandsAndWritesTheLogs() throws Exception
    {
        assertEquals(Bundle.ACTIVE, sSample.getState());
        assertTrue(read("bundle.log").contains("start CommandConsolePool=["));
        assertTrue(read("bundle.log").contains("end doRegisterCommands"));
        assertTrue(read("activity.log").contains("Bundle com.zenvonor.x3.bridge.bundle.sdk.consumer.sample has been started."));
    }

    @Test
    public void stopRunsToItsEndAndTheBundleStartsAgain() throws Exception
    {
        // The checks read activity.log right after stop returns, so the lines must already be
        // written by then.
        sSample.stop();
        assertTrue(read("activity.log").contains("has been stopped."));
        assertTrue(read("bundle.log").contains("end of stop"));
        sSample.start();
        // A pool command run after the restart shows the commands work again.
        assertTrue(run("spids").contains("Pools(0)=[SEED]"));
    }

    @Test
    public void helpListsEveryProviderAndCommandsPrintTheirDetailedHelp() throws Exception
    {
        String wHelp = run("help");
        for (String wTitle : new String[] { "---CommandConsoleConfig---", "---CommandConsolePool---",
            "---CommandConsoleMail---", "---CommandConsoleHttp---", "---CommandConsoleSample---", "sallpoolsinfos (sapi)" })
            assertTrue(wTitle, wHelp.contains(wTitle));
        // "help" as the first argument makes a command print its detailed help instead of running.
        assertTrue(run("spei help").contains("Needs two numerics parameters"));
        assertTrue(run("sm").contains("This command needs an email address to parameter."));
    }

    @Test
    public void getconfigPrintsTheBridgeSettingsWithMaskedPasswords() throws Exception
    {
        String wOut = run("getconfig");
        assertTrue(wOut, wOut.contains("Trace server host=[localhost]"));
        assertTrue(wOut.contains("SmtpServerPort=[3025]"));
        assertTrue(wOut.contains("SmtpServerPassword=[********]"));
        assertTrue(wOut.contains("ProxyPassword=[null]"));
        // The canonical path matches only if the extends data dir resolves to src/main/data under
        // the working directory.
        assertTrue(wOut.contains("ExtendsDataDir=[" + new File("src/main/data").getCanonicalPath() + "]"));
        // conf must give output identical to getconfig.
        assertEquals(wOut, run("conf"));
    }

    @Test
    public void poolCommandsAddressPoolsAndEntriesByPosition() throws Exception
    {
        // Pools and entries are addressed by their listed positions: "spei 0 1" is pool 0 (SEED),
        // entry 1 (SEED_2), and "spes 1 0" is pool DEMO, entry 0.
        assertTrue(run("spoolids").contains("Pools(0)=[SEED]\nPools(1)=[DEMO]"));
        assertTrue(run("speids 0").contains("Pool entry(0)=[SEED_1]\nPool entry(1)=[SEED_2]"));
        assertTrue(run("spei 0 1").contains("Entry SEED_2 of pool SEED"));
        assertTrue(run("spes 1 0").contains("READY,"));
        String wAll = run("sapi");
        assertTrue(wAll.contains("Pool informations : DEMO_1 on DEMO\n\tSolution=[X3SOL]\n\tFolder=[DEMO]"));
        assertTrue(wAll.contains("\tNb Entries=[2]\n---"));
    }

    @Test
    public void poolCommandsRejectMissingWrongOrOutOfRangePositions() throws Exception
    {
        // A missing argument and a non-numeric one give the same message.
        for (String wCommand : new String[] { "speids", "speids x" })
            assertTrue(wCommand, run(wCommand).contains("You must give one available numeric argument."));
        for (String wCommand : new String[] { "spei 0", "spes x 1" })
            assertTrue(wCommand, run(wCommand).contains("You must give two availables numerics arguments."));
        // An out-of-range position reaches the pool service as ???, which reports its own error.
        for (String wCommand : new String[] { "speids 2", "spes 0 2", "spei 2 0" })
            assertTrue(wCommand, runFailing(wCommand).contains("[???]"));
    }

    @Test
    public void sendmailSendsTheHtmlSampleThroughTheSmtpServer() throws Exception
    {
        // sm takes the recipient address as its only argument.
        assertTrue(run("sm someone@localhost").contains("Email was successfully sent at"));
        MimeMessage[] wMails = MAIL.getReceivedMessagesForDomain("someone@localhost");
        assertEquals(1, wMails.length);
        assertTrue(wMails[0].getContentType().startsWith("text/html"));
        assertTrue(GreenMailUtil.getBody(wMails[0]).contains("<h1>HTML Message :</h1>"));
    }

    @Test
    public void sendmailRejectsInvalidAddresses() throws Exception
    {
        assertTrue(run("sendmail a@b@c").contains("Email address a@b@c is invalid !"));
        assertTrue(run("sm @b").contains("Email address @b is invalid !"));
        // Relies on purgeMail: nothing reached the server for either address.
        assertEquals(0, MAIL.getReceivedMessages().length);
    }

    @Test
    public void shttpgetPrintsTheResponse() throws Exception
    {
        String wOut = run("shttpget http://localhost:" + sHttp.getAddress().getPort() + "/");
        // Content encoding is null because the server sends no Content-Encoding header.
        assertTrue(wOut, wOut.contains("Status : 200\nContent encoding : null\nContent length : 11\nContent text : 100% served"));
    }

    @Test
    public void execcompletetestMailsTheSubProgramResult() throws Exception
    {
        // Its console output is not checked; the result is judged by the mail it sends.
        run("execcompletetest");
        MimeMessage[] wMails = MAIL.getReceivedMessagesForDomain("recipient@localhost");
        assertEquals(1, wMails.length);
        assertEquals("sample@localhost", wMails[0].getFrom()[0].toString());
        assertEquals("Result of QLFWSADD:ADDDECIMAL", wMails[0].getSubject());
        String wBody = GreenMailUtil.getBody(wMails[0]);
        assertTrue(wBody, wBody.contains("spgmId=\"QLFWSADD:ADDDECIMAL\""));
        // The two decimal parameters, 2.22 and 3.33, must appear as PARAM contents in the mailed
        // XML.
        assertTrue(wBody.contains(">2.22</PARAM>") && wBody.contains(">3.33</PARAM>"));
        assertTrue(read("activity.log").contains("Message sent on"));
        assertTrue(read("bundle.log").contains(" OK\n"));
    }

    @Test
    public void execcompletetestReportsAnUnreachablePool() throws Exception
    {
        // Finds the bundle that registered the pool service, looked up by interface name.
        Bundle wBridge = sSample.getBundleContext().getServiceReference("com.zenvonor.x3.bridge.sdk.services.IX3ServicePool").getBundle();
        // Stopping that bundle unregisters its services, so the command finds no pool service.
        wBridge.stop();
        try
        {
            assertEquals("IX3ServicePool is not available.", runFailing("ect"));
        }
        finally
        {
            // Restarted in finally, so later tests, which share this framework, still find the
            // pool service.
            wBridge.start();
        }
        // The failed command must not have sent any mail.
        assertEquals(0, MAIL.getReceivedMessages().length);
    }
}
