/*
 * Mutable holder for a reference id, a receipt DTO and a purchased flag. The fields start as null,
 * null and false, and they change only through the setters.
 */
package unnamed;

import com.softproduct.mylbw.api.impl.dto.ReceiptDTO;

public class ReceiptState {
    private String referenceId;
    private ReceiptDTO receipt;
    private boolean purchased;

    public ReceiptState() {
    }

    public String getReferenceId() {
        return referenceId;
    }

    public ReceiptDTO getReceipt() {
        return receipt;
    }

    public boolean isPurchased() {
        return purchased;
    }

    public void setPurchased(boolean purchased) {
        this.purchased = purchased;
    }

    public void setReferenceId(String referenceId) {
        this.referenceId = referenceId;
    }

    public void setReceipt(ReceiptDTO receipt) {
        this.receipt = receipt;
    }
}
