// Stand-in for com.google.android.gms.wearable.DataItemBuffer of play-services-wearable 17.1.0
// (replaces the AAR's class in target/classes): the same EntityBuffer over a DataHolder with the
// same columns, its entries read with DataHolder's public getters, because the AAR's item ref reads
// assets through a protected method of another ref, which the JVM refuses (see DataEventBuffer).
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.common.data.EntityBuffer;

public class DataItemBuffer extends EntityBuffer<DataItem> implements Result {

    private final Status mStatus;

    public DataItemBuffer(DataHolder dataHolder) {
        super(dataHolder);
        mStatus = new Status(dataHolder.getStatusCode());
    }

    @Override
    protected final String getPrimaryDataMarkerColumn() {
        return "path";
    }

    @Override
    public Status getStatus() {
        return mStatus;
    }

    @Override
    protected final DataItem getEntry(int row, int rows) {
        return WearableNetwork.itemAt(mDataHolder, row, rows);
    }
}
