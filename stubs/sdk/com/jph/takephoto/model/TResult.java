// Stand-in for the jph TakePhoto library (no registry serves it): the result handed to TakeResultListener.
package com.jph.takephoto.model;

public class TResult {
    private TImage image;

    public static TResult of(TImage image) {
        TResult result = new TResult();
        result.image = image;
        return result;
    }

    public TImage getImage() {
        return image;
    }
}
