// Stand-in for the jph TakePhoto library (no registry serves it): one picked picture (its file path; not being
// compressed, it is also the compress path).
package com.jph.takephoto.model;

public class TImage {
    private String path;

    public String getOriginalPath() {
        return path;
    }

    public void setOriginalPath(String originalPath) {
        this.path = originalPath;
    }

    public String getCompressPath() {
        return path;
    }
}
