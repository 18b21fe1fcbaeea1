/*
 * Describes a target screen by two public flags, device family and orientation, and derives its
 * pixel size: Orion is 800x480 landscape or 480x800 portrait, otherwise 320x240 in both
 * orientations. The rotated methods swap width and height in portrait so sizes compare in
 * landscape terms.
 */
package com.zenvalia.ontrolTeltariaOx.datatypes;

import java.awt.image.BufferedImage;

public class ScreenInfo
{
    public ScreenInfo(boolean isOrion, boolean isLandscape){
        this.isOrion = isOrion;
        this.isLandscape = isLandscape;
    }
    public int screenWidth() {
        return isOrion ? (isLandscape ? 800 : 480) : 320;
    }

    public int screenHeight() {
        return isOrion ? (isLandscape ? 480 : 800) : 240;
    }

    /**
     * Needs an exact match, so a 480x800 image on a landscape Orion screen is not a background.
     */
    public boolean isBackground(int imgWidth, int imgHeight){
        return imgWidth == screenWidth() && imgHeight == screenHeight();
    }

    public int rotatedScreenWidth() {
        return isLandscape ? screenWidth() : screenHeight();
    }

    public int rotatedScreenHeight(){
        return isLandscape ? screenHeight() : screenWidth();
    }

    /**
     * A portrait 480x800 image yields 800 here.
     */
    public int rotatedImageWidth(BufferedImage img){
        return isLandscape ? img.getWidth() : img.getHeight();
    }

    public int rotatedImageHeight(BufferedImage img){
        return isLandscape ? img.getHeight() : img.getWidth();
    }

    public boolean isPortrait(){
        return !isLandscape;
    }

    public boolean isRion(){
        return !isOrion;
    }

    @Override
    public String toString(){
        return "ScreenInfo: " + (isOrion ? "Orion" : "Rion") + ", " +
                (isLandscape ? "landscape" : "portrait") + " " +
                screenWidth() + "x" + screenHeight();
    }


    public boolean isOrion;
    public boolean isLandscape;

}
