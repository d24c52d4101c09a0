/*
 * Pairs two int values, a level label and a level content, which are set through the constructor.
 */
package com.valralix.models;

public class LevelInfoModel {
    public int levelLabel;
    public int levelContent;

    public LevelInfoModel(int levelLabel, int levelContent) {
        this.levelLabel = levelLabel;
        this.levelContent = levelContent;
    }
}
