/*
 * Repository of ReceiptVerified records that also returns the receipt ids as strings.
 */
package unnamed;

import com.softproduct.mylbw.model.ReceiptVerified;

import java.util.List;

public interface ReceiptVerifiedStore extends Repository<ReceiptVerified> {
    List<String> getReceiptIds();
}
