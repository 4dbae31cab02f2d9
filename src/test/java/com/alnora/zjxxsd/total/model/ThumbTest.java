/*
 * Checks that each model class falls back differently when getThumb_file_md5 has no md5.
 */
package com.alnora.zjxxsd.total.model;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class ThumbTest {

    @Test
    public void eachModelHasItsOwnFallbackToTheFileId() {
        // CityObject returns its file id 42 as text for both a null and an empty md5.
        assertEquals("42", new CityObject("Lakeside", 1, 0, 5, 0, 0, 42, null).getThumb_file_md5());
        assertEquals("42", new CityObject("Lakeside", 1, 0, 5, 0, 0, 42, "").getThumb_file_md5());
        assertEquals("9f86", new CityObject("Lakeside", 1, 0, 5, 0, 0, 42, "9f86").getThumb_file_md5());
        // SceneObject returns null instead of the id.
        assertNull(new SceneObject("Old Town", 1, 10, 0, 0, 5, 42, null).getThumb_file_md5());
        assertEquals("9f86", new SceneObject("Old Town", 1, 10, 0, 0, 5, 42, "9f86").getThumb_file_md5());
        // SpotObject falls back to the id only for null; an empty md5 is returned unchanged.
        assertEquals("42", new SpotObject(100, 1, 1, "Gate", "", 42, 30, 120, 3, null).getThumb_file_md5());
        assertEquals("", new SpotObject(100, 1, 1, "Gate", "", 42, 30, 120, 3, "").getThumb_file_md5());
    }
}
