// Stand-in for com.google.android.gms.wearable.DataEventBuffer of play-services-wearable 17.1.0
// (replaces the AAR's class in target/classes): the same EntityBuffer over a DataHolder with the
// same columns, but its entries are read with DataHolder's public getters. The AAR's entry refs read
// an item's assets through a protected DataBufferRef method of another ref, which ART allows and the
// JVM refuses (IllegalAccessError), so under Robolectric every data event with an item failed.
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.common.data.EntityBuffer;

public class DataEventBuffer extends EntityBuffer<DataEvent> implements Result {

    private final Status mStatus;

    public DataEventBuffer(DataHolder dataHolder) {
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
    protected final DataEvent getEntry(int row, int rows) {
        final DataItem item = WearableNetwork.itemAt(mDataHolder, row, rows);
        final int type = mDataHolder.getInteger("event_type", row, mDataHolder.getWindowIndex(row));
        return new DataEvent() {
            @Override
            public DataItem getDataItem() {
                return item;
            }

            @Override
            public int getType() {
                return type;
            }

            @Override
            public DataEvent freeze() {
                // Returns the same object, whose item and type were read when the entry was made,
                // so it stays usable after the buffer is released. The library's freeze makes a
                // separate copy instead.
                return this;
            }

            @Override
            public boolean isDataValid() {
                return true;
            }

            @Override
            public String toString() {
                return "DataEvent{ type=" + (type == TYPE_CHANGED ? "changed" : "deleted") + ", dataitem=" + item.getUri() + " }";
            }
        };
    }
}
