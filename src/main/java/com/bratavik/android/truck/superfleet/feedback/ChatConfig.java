/*
 * Holds the two inputs of a consult session, a source description and optional product details,
 * built through the nested Builder and read by QiyuHelper.openConsult, which stops when the source
 * info is null.
 */
package com.bratavik.android.truck.superfleet.feedback;

/**
 * 在线客服功能支持类
 */
public class ChatConfig {

    private ConsultSourceInfo sourceInfo;
    private ProductInfo productInfo;

    /**
     * Copies the builder's current references, so later setter calls on the builder do not change
     * this config.
     */
    public ChatConfig(Builder builder) {
        this.sourceInfo = builder.sourceInfo;
        this.productInfo = builder.productInfo;
    }

    public ConsultSourceInfo getSourceInfo() {
        return sourceInfo;
    }

    public ProductInfo getProductInfo() {
        return productInfo;
    }

    public static class Builder {

        private ConsultSourceInfo sourceInfo;
        private ProductInfo productInfo;

        public Builder setSourceInfo(ConsultSourceInfo sourceInfo) {
            this.sourceInfo = sourceInfo;
            return this;
        }

        public Builder setProductInfo(ProductInfo productInfo) {
            this.productInfo = productInfo;
            return this;
        }

        public ChatConfig build() {
            return new ChatConfig(this);
        }

    }
}
