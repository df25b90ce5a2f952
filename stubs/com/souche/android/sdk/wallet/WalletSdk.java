// Stand-in for the wallet SDK: keeps the wallet settings the app configures.
package com.souche.android.sdk.wallet;

public class WalletSdk {
    private static Builder settings;

    public static Builder init() {
        settings = new Builder();
        return settings;
    }

    public static Builder getSettings() {
        return settings;
    }

    public static class Builder {
        private String businessCode;
        private String walletServerBaseUrl;
        private boolean posCollection;
        private boolean withdraw;

        public Builder setBusinessCode(String businessCode) {
            this.businessCode = businessCode;
            return this;
        }

        public Builder setWalletServerBaseUrl(String walletServerBaseUrl) {
            this.walletServerBaseUrl = walletServerBaseUrl;
            return this;
        }

        public Builder enablePosCollection(boolean enable) {
            posCollection = enable;
            return this;
        }

        public Builder enableWithdraw(boolean enable) {
            withdraw = enable;
            return this;
        }

        public String getWalletServerBaseUrl() {
            return walletServerBaseUrl;
        }
    }
}
