package com.valralix.models;

import com.google.gson.annotations.SerializedName;

/**
 * The user's ETH wallet address, as read from and sent to the server.
 */
public class ETHModel {
    @SerializedName("wallet_address")
    private String walletAddress;

    public String getWalletAddress() {
        return walletAddress;
    }

    public void setWalletAddress(String walletAddress) {
        this.walletAddress = walletAddress;
    }
}
