// Stand-in for Pangle's AdSlot: the count and the express size shape the stand-in's ads.
package com.bytedance.sdk.openadsdk;

public class AdSlot {
    int adCount = 1;
    float width = 320;
    float height = 50;

    public static class Builder {
        private final AdSlot slot = new AdSlot();

        /**
         * This stub drops the code id and the image size, unlike Pangle's builder, which keeps
         * both on the slot.
         */
        public Builder setCodeId(String codeId) {
            return this;
        }

        public Builder setSupportDeepLink(boolean support) {
            return this;
        }

        public Builder setAdCount(int count) {
            slot.adCount = count;
            return this;
        }

        public Builder setExpressViewAcceptedSize(float width, float height) {
            slot.width = width;
            slot.height = height;
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            return this;
        }

        public AdSlot build() {
            return slot;
        }
    }
}
