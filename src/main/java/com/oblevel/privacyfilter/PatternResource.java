/*
 * Plain holder for one background pattern: a drawable resource id, display name, description,
 * scale factor, a tile mode for each axis and a lite flag, all public and mutable.
 */
package com.oblevel.privacyfilter;

import android.graphics.Shader;

public class PatternResource {

    public int res;
    public String name;
    public String description;
    public float scale;
    public Shader.TileMode tileX;
    public Shader.TileMode tileY;
    public boolean lite;

    public PatternResource(int res, String name, String description, float scale, Shader.TileMode tileX, Shader.TileMode tileY, boolean lite) {
        this.res = res;
        this.name = name;
        this.description = description;
        this.scale = scale;
        this.tileX = tileX;
        this.tileY = tileY;
        this.lite = lite;
    }

}
