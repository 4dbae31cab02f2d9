/*
 * Serializable holder for one scene: its name, its city and scene ids, counters, a score and a
 * thumbnail reference, all set in the constructor and read through getters.
 */
package com.alnora.zjxxsd.total.model;

import java.io.Serializable;

public class SceneObject implements Serializable {
    private String name;
    private int city_id;
    private int scene_id;
    private int collect_num;
    private int to_num;
    private int score;
    private int thumb_file_id;
    private String thumb_file_md5;

    /**
     * Returns the stored md5 as it is, so the value can be null or empty. CityObject and
     * SpotObject fall back to the id instead, but here the caller has to handle that case.
     */
    public String getThumb_file_md5() {
        return thumb_file_md5;
    }

    public SceneObject(String name, int city_id, int scene_id, int collect_num, int to_num, int score, int thumb_file_id, String thumb_file_md5){
        this.name = name;
        this.city_id = city_id;
        this.scene_id = scene_id;
        this.collect_num = collect_num;
        this.to_num = to_num;
        this.score = score;
        this.thumb_file_id = thumb_file_id;
        this.thumb_file_md5 = thumb_file_md5;
    }

    public String getName() {
        return name;
    }

    public int getCity_id() {
        return city_id;
    }

    public int getScene_id(){
        return scene_id;
    }

    public int getCollect_num() {
        return collect_num;
    }

    public int getTo_num() {
        return to_num;
    }

    public int getScore(){
        return score;
    }

    public int getThumb_file_id() {
        return thumb_file_id;
    }
}
