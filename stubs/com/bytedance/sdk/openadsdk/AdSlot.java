// Plain stand-in for Pangle's AdSlot: what an ad request asks for.
package com.bytedance.sdk.openadsdk;

public class AdSlot {
    final int adCount;
    final float expressViewWidth;
    final float expressViewHeight;
    final String rewardName;
    final int rewardAmount;

    private AdSlot(Builder builder) {
        this.adCount = builder.adCount;
        this.expressViewWidth = builder.expressViewWidth;
        this.expressViewHeight = builder.expressViewHeight;
        this.rewardName = builder.rewardName;
        this.rewardAmount = builder.rewardAmount;
    }

    /**
     * Code id, deep link support, image size, user id and orientation concern the real SDK's pages and
     * are not kept.
     */
    public static class Builder {
        private int adCount = 1;
        private float expressViewWidth;
        private float expressViewHeight;
        private String rewardName;
        private int rewardAmount;

        public Builder setCodeId(String codeId) {
            return this;
        }

        public Builder setSupportDeepLink(boolean support) {
            return this;
        }

        public Builder setAdCount(int adCount) {
            this.adCount = adCount;
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            return this;
        }

        /**
         * Size in dp of the express ad view.
         */
        public Builder setExpressViewAcceptedSize(float width, float height) {
            this.expressViewWidth = width;
            this.expressViewHeight = height;
            return this;
        }

        public Builder setRewardName(String rewardName) {
            this.rewardName = rewardName;
            return this;
        }

        public Builder setRewardAmount(int rewardAmount) {
            this.rewardAmount = rewardAmount;
            return this;
        }

        public Builder setUserID(String userId) {
            return this;
        }

        public Builder setOrientation(int orientation) {
            return this;
        }

        public AdSlot build() {
            return new AdSlot(this);
        }
    }
}
