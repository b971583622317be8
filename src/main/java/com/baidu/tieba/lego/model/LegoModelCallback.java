package com.baidu.tieba.lego.model;

import com.squareup.wire.Message;

/** LegoModel's answers, all on the main thread. */
public interface LegoModelCallback {
    /** needCache: the answer was a first page and is now the cached copy. */
    void onDataLoaded(boolean ok, Message message, boolean needCache, long pageId, String itemId, int page);

    void onError(long pageId, String itemId, String error, int page);

    void onCacheLoaded(long pageId, String itemId, Message message, boolean ok);
}
