package com.solvilio.views.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvomex.sdk.llpublic.LLLocusMapsFragment;
import com.dorvomex.venueserver.VenueServer;
import com.solvilio.R;
import com.solvilio.views.RootActivity;
import com.solvilio.views.help.HelpScreens;

import core.app.ui.maps.LoadTimeoutListener;
import shared.app.services.AirportRepository;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The airport maps list, on the venues that the venue server stand-in serves. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapListFragmentTest {
    private VenueServer server;

    @Before public void startServer() { server = VenueServer.Companion.start(); }

    @After public void stopServer() { server.stop(); }

    @Test
    public void listsTheVenuesAndOpensTheDemoVenuesMap() throws Exception {
        // the airports of the airline's services (the first answer is kept for the process: a test before may have had none)
        com.solvilio.Start.airline();
        java.lang.reflect.Field served = AirportRepository.class.getDeclaredField("ads1");
        served.setAccessible(true);
        served.set(AirportRepository.getInstance(), null);
        RootActivity activity = HelpScreens.open("mapListFragment");
        RecyclerView list = activity.findViewById(R.id.mapListItemsRecyclerView);
        HelpScreens.waitFor("the airport list", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        HelpScreens.idle();
        assertEquals(View.GONE, activity.findViewById(R.id.mapListContentLoader).getVisibility());
        assertNotNull(HelpScreens.withText(list, activity.getString(R.string.all_airports)));
        // the demo venue's airport, named with its city and country
        assertNotNull(HelpScreens.withText(list, "Zurich, Switzerland"));
        HelpScreens.screenshot(activity, "MapListFragment");

        HelpScreens.tap(activity, "Demo Airport (DMX)");
        assertEquals(R.id.mapFragment, HelpScreens.destination(activity));
        MapFragment map = (MapFragment) HelpScreens.current(activity);
        LLLocusMapsFragment venue = (LLLocusMapsFragment) map.getChildFragmentManager().findFragmentById(R.id.llLocusMapsFragment);
        HelpScreens.waitFor("the venue", () -> !venue.getLlViewModel().llStateIsNotInitialized() && venue.llState().isInitialized());
        assertEquals("Demo Airport", venue.llState().getVenue().getName());

        // a load timeout reported once the map is shown leaves the map without the error message over it
        HelpScreens.idle();
        assertEquals(View.GONE, activity.findViewById(R.id.mapContentLoader).getVisibility());
        new LoadTimeoutListener(map).run();
        assertEquals(View.GONE, activity.findViewById(R.id.mapErrorMessage).getVisibility());
    }
}
