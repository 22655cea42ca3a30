/*
 * Checks that JsonDataGetApi.getObject fills a bean from JSON, including an array of non-static
 * inner-class items and a count given as the string "2" that lands in an int field.
 */
package com.mobile.tcsm.services;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class JsonDataGetApiTest {

    public static class Bean {
        public String result;
        public Item[] data;

        /**
         * Item is a non-static inner class, so each instance needs an enclosing Bean, and
         * getObject has to create the items with one.
         */
        public class Item {
            public String name;
            public int count;
        }
    }

    @Test
    public void fillsBeanWithArrayOfInnerClassObjects() throws Exception {
        Bean bean = JsonDataGetApi.getObject(
                "{\"result\":\"0\",\"data\":[{\"name\":\"a\",\"count\":\"2\"},{\"name\":\"b\"}]}", new Bean());
        assertEquals("0", bean.result);
        assertEquals(2, bean.data.length);
        assertEquals("a", bean.data[0].name);
        assertEquals(2, bean.data[0].count);
        assertEquals("b", bean.data[1].name);
    }
}
