package com.md.mcfinder;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;

/** Tests of the app on the SDK's provider family: the VMob feature on, the servers running. */
public abstract class VMobFeatureTest {

    @BeforeClass
    public static void featureOn() {
        System.setProperty(McFinderConfiguration.SETTING_FEATURES, "VMob");
    }

    @AfterClass
    public static void featureOff() {
        System.clearProperty(McFinderConfiguration.SETTING_FEATURES);
    }

    @Before
    public void startServers() {
        AppTestSupport.startServers();
    }
}
