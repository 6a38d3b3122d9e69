/*
 * Checks that EmptySetProvider.get returns an empty set that rejects additions.
 */
package app.util;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Set;

public class EmptySetProviderTest {

    @SuppressWarnings("unchecked")
    @Test(expected = UnsupportedOperationException.class)
    public void daUnConjuntoVacioQueNoAdmiteElementos() {
        Set<Object> conjunto = (Set<Object>) new EmptySetProvider().get();
        assertTrue(conjunto.isEmpty());
        // The test passes only if this add throws UnsupportedOperationException.
        conjunto.add("x");
    }
}
