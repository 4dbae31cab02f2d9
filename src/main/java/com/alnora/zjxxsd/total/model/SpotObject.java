/*
 * Serializable holder for one spot: its ordering ids, name and description, its position as
 * lat/lng, an object type and a thumbnail reference. Every value is set once in the constructor
 * and read through getters.
 */
package com.alnora.zjxxsd.total.model;

import java.io.Serializable;

public class SpotObject implements Serializable {
    private int complex_id;
    private int day_id;
    private int sort_id;
    private String name;
    private String desc;
    private int thumb_file_id;
    private String thumb_file_md5;
    private double lat;
    private double lng;
    private int object_type_id;

    /**
     * Only a null md5 falls back to the id text, so id 57 gives "57". An empty md5 is returned as
     * it is, whereas CityObject treats empty as missing too.
     */
    public String getThumb_file_md5() {
        return thumb_file_md5 == null?""+thumb_file_id:thumb_file_md5;
    }

    /**
     * The parameter order differs from the field order. thumb_file_md5 comes last, after
     * object_type_id, and lat and lng follow thumb_file_id, so positional calls must follow this
     * list.
     */
    public SpotObject(int complex_id, int day_id, int sort_id, String name, String desc, int thumb_file_id, double lat, double lng, int object_type_id, String thumb_file_md5){
        this.complex_id = complex_id;
        this.day_id = day_id;
        this.sort_id = sort_id;
        this.name = name;
        this.desc = desc;
        this.thumb_file_id = thumb_file_id;
        this.lat = lat;
        this.lng = lng;
        this.object_type_id = object_type_id;
        this.thumb_file_md5 = thumb_file_md5;
    }

    public int getComplex_id() {
        return complex_id;
    }

    public int getDay_id() {
        return day_id;
    }

    public int getSort_id() {
        return sort_id;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public int getThumb_file_id() {
        return thumb_file_id;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public int getObject_type_id() {
        return object_type_id;
    }
}
