// Stand-in for the game-distribution SDK core's channel handler: it holds the game's catalog.
package com.zenbevio.udp.sdk.internal;

import com.zenbevio.udp.sdk.ProductInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ChannelHandler {
    private final Catalog catalog;

    public ChannelHandler(List<ProductInfo> products) {
        catalog = new Catalog(products);
    }

    public Catalog getCatalog() {
        return catalog;
    }

    public static class Catalog {
        private final Map<String, ProductInfo> products = new LinkedHashMap<>();

        Catalog(List<ProductInfo> productList) {
            for (ProductInfo product : productList) {
                products.put(product.getProductId(), product);
            }
        }

        public ProductInfo get(String productId) {
            return products.get(productId);
        }

        public List<ProductInfo> getProductList() {
            return new ArrayList<>(products.values());
        }
    }
}
