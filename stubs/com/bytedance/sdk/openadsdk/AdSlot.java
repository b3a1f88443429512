/*
 * Builder setters fill one request's placement id and sizes; build returns that same object each
 * time.
 */
package com.bytedance.sdk.openadsdk;

/** Stand-in for the CSJ ad SDK's ad request: which ad placement, at what size. */
public final class AdSlot {
    public String codeId;
    public boolean supportDeepLink;
    public int imageWidth, imageHeight;
    public float expressWidth, expressHeight;

    public static final class Builder {
        private final AdSlot slot = new AdSlot();

        public Builder setCodeId(String codeId) {
            slot.codeId = codeId;
            return this;
        }

        public Builder setSupportDeepLink(boolean supportDeepLink) {
            slot.supportDeepLink = supportDeepLink;
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            slot.imageWidth = width;
            slot.imageHeight = height;
            return this;
        }

        public Builder setExpressViewAcceptedSize(float width, float height) {
            slot.expressWidth = width;
            slot.expressHeight = height;
            return this;
        }

        public AdSlot build() {
            return slot;
        }
    }
}
