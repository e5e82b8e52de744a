package com.daldevik.server;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A test of the app on its host: the server replacement running, and the app's process fresh before each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class Hosted {

    @BeforeClass
    public static void server() throws Exception {
        Host.server();
    }

    @Before
    public void boot() throws Exception {
        Host.boot();
    }
}
