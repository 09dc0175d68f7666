// Stand-in for the Avocarrot SDK's native assets settings (ad service, not rebuilt): the builder says whether icon and image come with the ad.
package com.avocarrot.sdk.nativeassets;

public class NativeAssetsConfig {
    private NativeAssetsConfig() {
    }

    public static class Builder {
        boolean prefetchIcon;
        boolean prefetchImage;

        public Builder() {
        }

        public Builder prefetchIcon(boolean prefetch) {
            this.prefetchIcon = prefetch;
            return this;
        }

        public Builder prefetchImage(boolean prefetch) {
            this.prefetchImage = prefetch;
            return this;
        }
    }
}
