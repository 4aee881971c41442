package com.vivo.unionsdk.open;

/**
 * A payment the game submits: its own order number and the price.
 */
public class VivoPayInfo {

    private final String cpOrderNumber;

    private final String productPrice;

    /**
     * Stored as given; OrderResultInfo.toMapParams later writes nulls as "".
     */
    public VivoPayInfo(String cpOrderNumber, String productPrice) {
        this.cpOrderNumber = cpOrderNumber;
        this.productPrice = productPrice;
    }

    public String getCpOrderNumber() {
        return cpOrderNumber;
    }

    public String getProductPrice() {
        return productPrice;
    }
}
