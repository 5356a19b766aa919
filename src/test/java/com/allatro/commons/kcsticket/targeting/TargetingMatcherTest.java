package com.allatro.commons.kcsticket.targeting;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.allatro.api.v1.ticket.TargetingCategory;
import com.allatro.api.v1.ticket.TargetingData;
import com.allatro.commons.links.LinkIntents;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TargetingMatcherTest {

    @Test
    public void rulesOfOneCategoryAreOredAndCategoriesAnded() {
        Map<TargetingCategory, AttributeLookup> lookups = new HashMap<>();
        lookups.put(TargetingCategory.RESERVATION, name -> "state".equals(name) ? "checked_in" : null);
        lookups.put(TargetingCategory.LOCATION_TYPE, name -> "kind".equals(name) ? "room" : null);
        lookups.put(TargetingCategory.DEVICE, null);
        TargetingMatcher matcher = new TargetingMatcher(lookups);

        assertTrue(matcher.matches(null));
        assertTrue(matcher.matches(rules("{category:'reservation', condition:'state', value:'due_in', include:true},"
                + "{category:'reservation', condition:'state', value:'checked_in', include:true}")));
        assertFalse(matcher.matches(rules("{category:'reservation', condition:'state', value:'checked_in', include:true},"
                + "{category:'location_type', condition:'kind', value:'lobby', include:true}")));
        assertTrue(matcher.matches(rules("{category:'location_type', condition:'kind', value:'lobby', include:false}")));
        // a category with no lookup never matches; one the app does not know about is ignored
        assertFalse(matcher.matches(rules("{category:'device', condition:'os', value:'android', include:true}")));
        assertTrue(matcher.matches(rules("{category:'app_install', condition:'version', value:'1', include:true}")));
    }

    @Test
    public void allatroLinksAreRecognisedByHost() {
        assertTrue(LinkIntents.isAllatroLink("link.keypr.com"));
        assertTrue(LinkIntents.isAllatroLink("links.keyprstg.com"));
        assertTrue(LinkIntents.isAllatroLink("link.keyprdev.com"));
        assertFalse(LinkIntents.isAllatroLink("a.link.keypr.com"));
        assertFalse(LinkIntents.isAllatroLink("link.keyprqa.com"));
        assertFalse(LinkIntents.isAllatroLink(null));
    }

    private static TargetingData[] rules(String json) {
        return new Gson().fromJson("[" + json + "]", TargetingData[].class);
    }
}
