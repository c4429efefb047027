// Stand-in for the jph TakePhoto library (no registry serves it): compression settings (not kept; the stand-in
// does not shrink the picture, it hands back the picked file as the compressed one).
package com.jph.takephoto.compress;

public class CompressConfig {
    public static class Builder {
        public Builder setMaxSize(int maxSize) {
            return this;
        }

        public Builder setMaxPixel(int maxPixel) {
            return this;
        }

        public Builder enableReserveRaw(boolean enable) {
            return this;
        }

        public CompressConfig create() {
            return new CompressConfig();
        }
    }
}
