package mcdonalds.dataprovider.vmob;

import android.app.Application;
import android.provider.Settings;

import com.md.mcfinder.AppTestSupport;

import java.util.List;

import mcdonalds.dataprovider.base.DataProviderListener;
import mcdonalds.dataprovider.base.dataprovider.McdonaldsDataProvider;
import mcdonalds.dataprovider.base.error.DataProviderError;
import mcdonalds.model.cards.CardItem;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScratchVMobTest {
    @BeforeClass
    public static void on() { System.setProperty("mcfinder.features", "VMob"); }
    @AfterClass
    public static void off() { System.clearProperty("mcfinder.features"); }

    @Before
    public void setUp() { AppTestSupport.startServers(); }

    @Test
    public void scratch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("ANDROID_ID=" + Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID));
        final Object[] got = new Object[1];
        ((McdonaldsDataProvider) app).getConfigurationDataProvider().getCards(null, this, new DataProviderListener<List<CardItem>>() {
            public void onSuccess(List<CardItem> cards) { got[0] = cards; }
            public void onFail(DataProviderError e) { got[0] = e; }
        });
        AppTestSupport.idleUntil("cards", () -> got[0] != null);
        System.out.println("GOT " + got[0]);
        if (got[0] instanceof List) for (Object c : (List<?>) got[0]) System.out.println(((mcdonalds.model.cards.PromotionCard) c).getCardTitle() + " " + ((mcdonalds.model.cards.PromotionCard) c).getCardIconUrl());
        System.out.println("prefix " + ((McdonaldsDataProvider) app).getBackendConfiguration().getPromotionImagePrefix());
    }
}
