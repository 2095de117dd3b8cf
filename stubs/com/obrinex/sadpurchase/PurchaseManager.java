// Stand-in for the billing service. Nothing is bought here: restore reports every requested product as not
// purchased, and only a test's own call to completePurchase reports a purchase. One instance per app run.
package com.obrinex.sadpurchase;

import android.app.Activity;
import android.app.Application;

import com.obrinex.sadpurchase.structs.ProductRequest;
import com.obrinex.sadpurchase.structs.PurchaseStatus;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class PurchaseManager {
    private static PurchaseManager instance;
    private final Application application;
    private final List<PurchaseManagerObserver> observers = new CopyOnWriteArrayList<>();
    private final Map<String, PurchaseStatus> statuses = new LinkedHashMap<>();

    private PurchaseManager(Application application) {
        this.application = application;
    }

    public static synchronized PurchaseManager getInstance(Activity activity) {
        if (instance == null || instance.application != activity.getApplication()) {
            instance = new PurchaseManager(activity.getApplication());
        }
        return instance;
    }

    public void setProductRequest(List<ProductRequest> productRequests) {
        for (ProductRequest request : productRequests) {
            if (!statuses.containsKey(request.getProductId())) {
                statuses.put(request.getProductId(), new PurchaseStatus(request.getProductId(), PurchaseStatus.State.NOT_PURCHASED, false));
            }
        }
    }

    public void addObserver(PurchaseManagerObserver observer) {
        observers.add(observer);
    }

    public void removeObserver(PurchaseManagerObserver observer) {
        observers.remove(observer);
    }

    public void restore() {
        List<PurchaseStatus> current = new ArrayList<>(statuses.values());
        for (PurchaseManagerObserver observer : observers) observer.restoreDidComplete(current);
    }

    /** For tests only: the store reports that the user bought productId. */
    public void completePurchase(String productId, boolean trialPeriod) {
        PurchaseStatus status = new PurchaseStatus(productId, PurchaseStatus.State.PURCHASED, trialPeriod);
        statuses.put(productId, status);
        for (PurchaseManagerObserver observer : observers) observer.purchaseDidComplete(status);
    }
}
