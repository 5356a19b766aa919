package com.f.a.a.status;

import com.quanenix.mobile.sdk.core.types.file.BleRecord;
import com.telmerex.sdk.api.model.FileInfo;
import com.telmerex.sdk.api.model.ValueEntry;

import java.util.Map;

/**
 * Shows a file record to the app as a FileInfo. A record with a file key is "active" and carries
 * the key's project id as size and its id bytes as data; one known only by its definition is
 * "hidden" and carries the definition id and name.
 */
public final class ProductInfoMapper {

    private ProductInfoMapper() {
    }

    public static FileInfo toModuleInfo(final BleRecord record) {
        return new FileInfo() {
            @Override
            public boolean isActive() {
                return record.isBound();
            }

            @Override
            public boolean isHidden() {
                return !record.isBound() && record.getDefinition() != null;
            }

            @Override
            public byte[] getData() {
                return record.isBound() ? record.getFileKey().getBytes() : new byte[0];
            }

            @Override
            public String getName() {
                return record.getDefinition() != null ? record.getDefinition().getName() : record.getName();
            }

            @Override
            public long getSize() {
                if (record.isBound()) {
                    return record.getFileKey().getType();
                }
                return record.getDefinition() != null ? record.getDefinition().getType() : 0;
            }

            @Override
            public Map<String, ValueEntry> getMetadata() {
                return record.getMetadata();
            }

            @Override
            public String toString() {
                return record.toString();
            }
        };
    }
}
