/*
 * Holds the ids to query, split into consumables and non-consumables, and turns them into a
 * query-type bit mask. A null list counts as empty.
 */
package com.zenbevio.udp.huawei;

import java.util.List;

/**
 * Product ids split by the SDK catalog into consumables and non-consumables.
 */
public class SkuLists {
    private final List<String> consumableIds;
    private final List<String> nonConsumableIds;

    public SkuLists(List<String> consumableIds, List<String> nonConsumableIds) {
        this.consumableIds = consumableIds;
        this.nonConsumableIds = nonConsumableIds;
    }

    public List<String> getConsumableIds() {
        return consumableIds;
    }

    public List<String> getNonConsumableIds() {
        return nonConsumableIds;
    }

    /**
     * 0x01 when there are consumable ids, | 0x10 when there are non-consumable ids; 0 queries purchases only.
     */
    public int getQueryType() {
        // Example: consumables [gold] and non-consumables [no_ads] give 0x01 | 0x10 = 0x11; [gold]
        // and none give 0x01.
        int queryType = 0;
        if (consumableIds != null && !consumableIds.isEmpty()) {
            queryType |= 0x01;
        }
        if (nonConsumableIds != null && !nonConsumableIds.isEmpty()) {
            queryType |= 0x10;
        }
        return queryType;
    }
}
