// Stand-in for the jph TakePhoto library (no registry serves it): the result handed to TakeResultListener.
package com.jph.takephoto.model;

import java.util.ArrayList;

public class TResult {
    private ArrayList<TImage> images;
    private TImage image;

    public static TResult of(TImage image) {
        ArrayList<TImage> images = new ArrayList<>();
        images.add(image);
        TResult result = new TResult();
        result.images = images;
        result.image = image;
        return result;
    }

    public TImage getImage() {
        return image;
    }

    public ArrayList<TImage> getImages() {
        return images;
    }
}
