package com.renmeren.rosebugs;

import com.renmeren.stub.PlayerHost;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A test on the start's host: the server replacement and the stand-ins, fresh for each test. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public abstract class HostedTest {
    protected PlayerHost host;

    @Before
    public void installHost() {
        host = PlayerHost.install();
    }

    @After
    public void uninstallHost() {
        Screens.closeAll();
        host.uninstall();
    }
}
