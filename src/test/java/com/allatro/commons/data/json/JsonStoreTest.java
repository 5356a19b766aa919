package com.allatro.commons.data.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class JsonStoreTest {

    static class Cart {
        String note;
        Date deliverAt;
    }

    @Test
    public void storedValueLoadsBackOnlyForTheSameVersion() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Cart cart = new Cart();
        cart.note = "no onions";
        cart.deliverAt = new Date(1_600_000_000_000L);
        new JsonStore<Cart>(context, "cart.json", Cart.class, null, 2).store(cart);

        Cart loaded = new JsonStore<Cart>(context, "cart.json", Cart.class, null, 2).load();
        assertEquals("no onions", loaded.note);
        assertEquals(cart.deliverAt, loaded.deliverAt);

        // data of another schema version is not read
        assertNull(new JsonStore<Cart>(context, "cart.json", Cart.class, null, 3).load());

        JsonStore<Cart> store = new JsonStore<>(context, "cart.json", Cart.class, null, 2);
        assertTrue(store.delete());
        assertNull(store.load());
    }
}
