// Stand-in for the ASSA ABLOY Mobile Keys API (no registry serves it); called members only.
package com.assaabloy.mobilekeys.api;

public class MobileKey {
    private final String cardNumber;
    private final String label;

    public MobileKey(String cardNumber, String label) {
        this.cardNumber = cardNumber;
        this.label = label;
    }

    public String getCardNumber() { return cardNumber; }

    public String getLabel() { return label; }
}
