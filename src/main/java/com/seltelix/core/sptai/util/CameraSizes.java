package com.seltelix.core.sptai.util;

import android.util.Size;

import com.seltelix.core.sptai.constants.SizeEntry;

import java.util.ArrayList;

public final class CameraSizes {

    public static final CameraSizes instance = new CameraSizes();

    private CameraSizes() { }

    /**
     * For the chosen preview width, looks through the known camera sizes and returns a size
     * built from that width and the last matching height (2560 when nothing matches).
     */
    public final Size getPreviewSize(int width) {
        // Default when no entry matches the width. Because every entry is scanned, a later match
        // overrides an earlier one.
        int height = 2560;
        final ArrayList<SizeEntry> sizes = SizeEntry.getSizes();
        final int count = sizes.size();
        if (count > 0) {
            int index = 0;
            do {
                final int i = index;
                ++index;
                // For example, with entries (1080,1920) and (1080,2340), width 1080 gives
                // 1080x2340. A width with no entry gives (width,2560).
                if (sizes.get(i).getWidth() == width) {
                    height = sizes.get(i).getHeight();
                }
            } while (index < count);
        }
        return new Size(width, height);
    }
}
