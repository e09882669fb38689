/*
 * Parses a ColumnDataItem from JSON that leaves out most fields. It checks that missing strings
 * become empty, missing numbers become 0 and missing lists become empty, except an item's
 * dramadata, which stays null. It also checks that an entry's "dramadata" array is read into
 * AssetDramaItem objects.
 */
package com.nornezo.models.item;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.nornezo.models.datas.AssetDramaItem;
import com.nornezo.models.datas.AssetItem;

import org.json.JSONObject;
import org.junit.Test;

public class ColumnDataItemTest {

    @Test
    public void missingFieldsParseToDefaultsThatTheHomeViewsCanDraw() throws Exception {
        ColumnDataItem column = new ColumnDataItem(new JSONObject(
                "{\"datas\":[{\"id\":\"7\"},{\"type\":\"tv\",\"dramadata\":[{\"episodeid\":\"8_1\"}]}]}"));
        assertEquals("", column.column_type);
        assertEquals("", column.column_name);
        assertTrue(column.banners.isEmpty());
        assertEquals(2, column.datas.size());

        AssetItem film = column.datas.get(0);
        assertEquals("7", film.id);
        assertEquals("", film.title);
        assertEquals("", film.pic);
        assertEquals("", film.intropic);
        assertEquals("", film.series);
        assertEquals(0, film.fee);
        assertEquals(0, film.length);
        // Unlike datas and banners, an item without the key keeps a null dramadata, so readers
        // must check it for null.
        assertNull(film.dramadata);

        AssetDramaItem episode = column.datas.get(1).dramadata.get(0);
        assertEquals("8_1", episode.episodeid);
        assertEquals("", episode.episode_no);
        assertEquals("", episode.url);

        // A column with no datas key still gives an empty list, not null.
        assertTrue(new ColumnDataItem(new JSONObject("{\"column_type\":\"rb\"}")).datas.isEmpty());
    }
}
