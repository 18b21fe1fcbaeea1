/*
 * Gives widgets access to their currently selected image, all of their images, and the files those
 * images come from.
 */
package com.zenvalia.ontrolTeltariaOx.widgets;

import java.io.File;

import javax.baja.gx.BImage;

public abstract interface OxImageInterface
{
  public abstract BImage getImage();

  public abstract BImage[] getImages();

  public abstract File[] getImageFiles();
}
