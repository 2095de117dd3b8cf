// Stand-in for the billing service: a product's store details.
package com.obrinex.sadpurchase.structs;

public class PurchaseProduct {
}
