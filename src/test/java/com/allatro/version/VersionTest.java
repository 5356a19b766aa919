package com.allatro.version;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class VersionTest {
    private static int compare(String a, String b) {
        return Integer.signum(new Version(a).compareVersions(new Version(b)));
    }

    @Test
    public void numbersDecideThenReleaseBeatsCandidateAndUnnumberedIsHighest() {
        assertEquals(-1, compare("R4.3.8", "RC4.3.9"));
        assertEquals(-1, compare("R4.3.8", "R4.10.0"));
        assertEquals(-1, compare("RC4.3.8-20150319-200114", "R4.3.8"));
        assertEquals(0, compare("R4.3.8-gold", "R4.3.8-gold-6"));
        assertNotEquals(new Version("R4.3.8-gold"), new Version("R4.3.8"));
        assertEquals(1, compare("OM", "R99.0.0"));
        assertTrue(new Version("OM").isUnnumbered());
    }

    @Test
    public void malformedVersionsAreRefused() {
        for (String bad : new String[]{"4.3.8", "R4.3", "RCx.1.2"}) {
            try {
                new Version(bad);
                throw new AssertionError(bad);
            } catch (IllegalArgumentException expected) {
            }
        }
    }
}
