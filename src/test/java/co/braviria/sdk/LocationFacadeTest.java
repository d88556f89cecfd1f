package co.braviria.sdk;

import com.md.mcfinder.VMobFeatureTest;
import static co.braviria.sdk.SdkTestSupport.assertRefused;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;


import java.util.ArrayList;
import java.util.List;

import co.braviria.sdk.common.ServerApiException;
import co.braviria.sdk.common.ServerError;
import co.braviria.sdk.model.location.City;
import co.braviria.sdk.model.location.State;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** States and cities. */
@RunWith(RobolectricTestRunner.class)
public class LocationFacadeTest extends VMobFeatureTest {

    @Test
    public void statesAndCitiesAreListedAndFoundByIdAndByState() throws Exception {
        VMob vmob = SdkTestSupport.vmob();

        assertEquals("[Stockholm, Västra Götaland, Skåne]", stateNames(vmob.location.getStates()));
        assertEquals("Västra Götaland", vmob.location.getState(2).getName());
        assertEquals(5, vmob.location.getCities().size());
        assertEquals("Malmö", vmob.location.getCity(31).getName());
        assertEquals("[Stockholm, Södertälje]", cityNames(vmob.location.getCitiesForState(1)));

        SdkTestSupport.Callback<List<State>> states = new SdkTestSupport.Callback<>();
        SdkTestSupport.Callback<State> state = new SdkTestSupport.Callback<>();
        SdkTestSupport.Callback<List<City>> cities = new SdkTestSupport.Callback<>();
        SdkTestSupport.Callback<City> city = new SdkTestSupport.Callback<>();
        SdkTestSupport.Callback<List<City>> citiesOfState = new SdkTestSupport.Callback<>();
        vmob.location.getStates(states);
        vmob.location.getState(3, state);
        vmob.location.getCities(cities);
        vmob.location.getCity(21, city);
        vmob.location.getCitiesForState(3, citiesOfState);
        assertEquals(3, states.await().size());
        assertEquals("Skåne", state.await().getName());
        assertEquals(5, cities.await().size());
        assertEquals("Göteborg", city.await().getName());
        assertEquals("[Malmö, Lund]", cityNames(citiesOfState.await()));
    }

    /** A refusal (400 with {error, errorDescription}) reaches the caller as the server put it. */
    @Test
    public void anUnknownCityIsRefusedWithTheServersErrorAndDescription() throws Exception {
        try {
            SdkTestSupport.vmob().location.getCity(99);
            fail();
        } catch (ServerApiException e) {
            assertRefused(ServerError.BadRequest, "invalid_city", e);
            assertEquals("No city 99.", e.getErrorDescription());
        }
    }

    private static String stateNames(List<State> states) {
        List<String> names = new ArrayList<>();
        for (State state : states) {
            names.add(state.getName());
        }
        return names.toString();
    }

    private static String cityNames(List<City> cities) {
        List<String> names = new ArrayList<>();
        for (City city : cities) {
            names.add(city.getName());
        }
        return names.toString();
    }
}
