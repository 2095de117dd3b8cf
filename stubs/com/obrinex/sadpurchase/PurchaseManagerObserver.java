// Stand-in for the billing service: what it tells the app.
package com.obrinex.sadpurchase;

import com.obrinex.sadpurchase.structs.PurchaseProduct;
import com.obrinex.sadpurchase.structs.PurchaseStatus;

import java.util.List;

public interface PurchaseManagerObserver {
    void purchaseDidComplete(PurchaseStatus purchaseStatus);

    void updatePurchaseProduct(List<PurchaseProduct> purchaseProducts);

    void updateStatusDidComplete(List<PurchaseStatus> purchaseStatus);

    void restoreDidComplete(List<PurchaseStatus> purchaseStatus);
}
