// Stand-in for the Avocarrot SDK's native ad texts and images (ad service, not rebuilt).
package com.avocarrot.sdk.nativeassets.model;

public class NativeAssets {
    private final String title;
    private final String text;
    private final String callToAction;
    private final ImageAsset icon;
    private final ImageAsset image;

    // Built by the stand-in's pool from the ad unit id.
    public NativeAssets(String title, String text, String callToAction, ImageAsset icon, ImageAsset image) {
        this.title = title;
        this.text = text;
        this.callToAction = callToAction;
        this.icon = icon;
        this.image = image;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public ImageAsset getIcon() {
        return icon;
    }

    public ImageAsset getImage() {
        return image;
    }
}
