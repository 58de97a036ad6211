/*
 * Tests HttpDnsManager.getIpList against a local HttpDnsServer stub fed from a temporary hosts
 * file. One test resolves a known domain, and the other checks the fallbacks when the server has
 * no answer. setUp points the manager at the stub and clears its kept result. tearDown resets the
 * static fields of Configs and HttpDnsManager so that no state leaks into the next test.
 */
package com.loopj.android.tgahttp.httpDNS;

import static org.junit.Assert.*;

import android.content.Context;

import com.loopj.android.tgahttp.Configs.Configs;
import com.tencent.tga.stubserver.HttpDnsServer;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HttpDnsManagerTest {
    private HttpDnsServer server;
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        File hosts = File.createTempFile("hosts", ".txt");
        hosts.deleteOnExit();
        // One domain with a TTL of 60 and three addresses. "1.2.3" has only three parts, so the
        // returned list keeps the first two while the kept string still records all three.
        Files.write(hosts.toPath(), "a.example 60 1.2.3.4 5.6.7.8 1.2.3\n".getBytes());
        server = new HttpDnsServer(hosts.getPath(), "YOUR_ENC_KEY");
        HttpDnsManager.dnsServer = server.address();
        HttpDnsManager.result = "";
    }

    @After
    public void tearDown() {
        server.stop();
        HttpDnsManager.result = "";
        Configs.domain = "";
        Configs.ip_list.clear();
    }

    @Test
    public void getIpListResolvesDomainAndKeepsAnswer() {
        Configs.domain = "a.example";
        assertEquals(Arrays.asList("1.2.3.4", "5.6.7.8"), HttpDnsManager.getIpList(ctx));
        // The kept answer is the raw addresses joined by ';', followed by ',' and the TTL.
        assertEquals("1.2.3.4;5.6.7.8;1.2.3,60", HttpDnsManager.SPGetString(ctx, HttpDnsManager.IPString));
    }

    @Test
    public void getIpListFallsBackToKeptThenConfiguredList() {
        Configs.domain = "unknown.example";
        Configs.ip_list.add("9.9.9.9");
        List<String> list = HttpDnsManager.getIpList(ctx);
        assertEquals(Configs.ip_list, list);
        // The fallback list equals Configs.ip_list but is a separate object.
        assertNotSame(Configs.ip_list, list);
        HttpDnsManager.SPSaveString(ctx, HttpDnsManager.IPString, "8.8.8.8;256.0.0.1,60");
        assertEquals(Arrays.asList("8.8.8.8"), HttpDnsManager.getIpList(ctx));
    }
}
