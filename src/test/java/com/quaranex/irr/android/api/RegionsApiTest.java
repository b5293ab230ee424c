/*
 * Queries the regions endpoints: the full list of regions, the cities under one region with an
 * optional search text, and the region found from the caller's address, which for the local
 * connection is Moscow. The expected values are those of the backend's seed data.
 */
package com.quaranex.irr.android.api;

import static org.junit.Assert.assertEquals;

import com.quaranex.irr.android.api.request.regions.IrrCitiesRequest;
import com.quaranex.irr.android.api.request.regions.IrrIpLocationRequest;
import com.quaranex.irr.android.api.request.regions.IrrRegionsRequest;
import com.quaranex.irr.android.api.response.regions.model.IrrRegionModel;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Regions, the cities of a region, and the region of the caller's address. */
public class RegionsApiTest extends TestServer {

    private final IApi.IIrrRegionsApi regions = Api.getInstance().regions();

    @Test
    public void regionsStartWithTheWholeCountry() throws Exception {
        List<IrrRegionModel> all = regions.regions(new IrrRegionsRequest()).getRegions();
        // Five regions, the first being the whole-country entry russia/.
        assertEquals(5, all.size());
        assertEquals("russia/", all.get(0).getRegion());
        assertEquals("Вся Россия", all.get(0).getModelTitle());
    }

    @Test
    public void citiesOfARegionStartWithTheRegionAndCanBeSearched() throws Exception {
        // A region's cities come after the region itself; a null search text returns them all.
        assertEquals(Arrays.asList("russia/tatarstan/", "russia/tatarstan/kazan/", "russia/tatarstan/naberezhnye-chelny/"),
                ids(regions.cities(new IrrCitiesRequest("russia/tatarstan/", null)).getRegions()));
        // The text "каз" keeps only the kazan entry and drops both the region itself and the other
        // city.
        assertEquals(Arrays.asList("russia/tatarstan/kazan/"), ids(regions.cities(new IrrCitiesRequest("russia/tatarstan/", "каз")).getRegions()));
    }

    @Test
    public void ipLocationOfLocalhostIsMoscow() throws Exception {
        // The request carries no address, so the server goes by the address of the connection.
        IrrRegionModel here = regions.iplocation(new IrrIpLocationRequest()).getValue();
        assertEquals("russia/moskovskaya-obl/moskva/", here.getRegion());
        assertEquals("Москва", here.getFullName());
    }

    /**
     * Keeps the list's order, so city order can be asserted.
     */
    private static List<String> ids(List<IrrRegionModel> list) {
        List<String> ids = new ArrayList<>();
        for (IrrRegionModel region : list) {
            ids.add(region.getRegion());
        }
        return ids;
    }
}
